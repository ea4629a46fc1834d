package de.talnolor.cloud.model;

import com.google.gson.annotations.Expose;

/**
 * Stores dataSafeValue under dataSafeKey; like the read request, CloudRequest marks it zipable.
 */
public class DataSaveRequestData extends BaseRequestData
{
    /**
     * Setters may be called in any order and repeated; the last call wins.
     */
    public static class Builder extends BaseRequestData.Builder<DataSaveRequestData, Builder>
    {

        public Builder()
        {
            super(new DataSaveRequestData());
        }

        /**
         * Sets the authKey
         * @param authKey authKey
         * @return instance of the current builder
         */
        public Builder setAuthKey(String authKey)
        {
            data.authKey = authKey;
            return this;
        }

        /**
         * Sets the dataSafeKey
         * @param dataSafeKey dataSafeKey
         * @return instance of the current builder
         */
        public Builder setDataSafeKey(String dataSafeKey)
        {
            data.dataSafeKey = dataSafeKey;
            return this;
        }

        /**
         * Sets the dataSafeValue
         * @param dataSafeValue dataSafeValue
         * @return instance of the current builder
         */
        public Builder setDataSafeValue(String dataSafeValue)
        {
            data.dataSafeValue = dataSafeValue;
            return this;
        }

        /**
         * Sets the userToken
         * @param userToken userToken
         * @return instance of the current builder
         */
        public Builder setUserToken(String userToken)
        {
            data.userToken = userToken;
            return this;
        }

        @Override
        public Builder getThis()
        {
            return this;
        }
    }

    /**
     * Same fields as DataReadRequestData plus the value; none is checked, so unset ones stay null.
     */
    @Expose
    private String userToken;
    @Expose
    private String authKey;
    @Expose
    private String dataSafeKey;
    @Expose
    private String dataSafeValue;
}
