package de.talnolor.cloud.model;

import com.google.gson.annotations.Expose;

public class LogoutRequestData extends MobileRequestData
{
    public static class Builder extends MobileRequestData.Builder<LogoutRequestData, Builder>
    {
        public Builder()
        {
            super(new LogoutRequestData());
        }

        /**
         * Sets the user token
         * @param token user token
         * @return instance of the current builder
         */
        public Builder setToken(String token)
        {
            // The setter is named setToken but writes the userToken field, as in
            // RefreshLoginRequestData.
            data.userToken = token;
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
}
