package de.talnolor.cloud.model;

import com.google.gson.annotations.Expose;

/**
 * Looks up the value stored under dataSafeKey; CloudRequest marks this request as zipable.
 */
public class DataReadRequestData extends BaseRequestData
{
    public static class Builder extends BaseRequestData.Builder<DataReadRequestData, Builder>
    {
        public Builder()
        {
            super(new DataReadRequestData());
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
     * All three fields stay null until set; the builder requires none of them.
     */
    @Expose
    private String userToken;
    @Expose
    private String authKey;
    @Expose
    private String dataSafeKey;
}
