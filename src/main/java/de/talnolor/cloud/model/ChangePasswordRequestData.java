package de.talnolor.cloud.model;

import com.google.gson.annotations.Expose;

/**
 * Request to set a new password together with the user token; both stay null until their setters
 * run.
 */
public class ChangePasswordRequestData extends BaseRequestData
{
    public static class Builder extends BaseRequestData.Builder<ChangePasswordRequestData, Builder>
    {

        public Builder()
        {
            super(new ChangePasswordRequestData());
        }

        /**
         * Sets the new password
         * @param password new password
         * @return instance of the current builder
         */
        public Builder setNewPassword(String password)
        {
            // Direct field access works because the builder is nested in this class and data is
            // typed as it.
            data.password = password;
            return this;
        }

        /**
         * @param userToken user token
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

    @Expose
    private String userToken;

    @Expose
    private String password;
}
