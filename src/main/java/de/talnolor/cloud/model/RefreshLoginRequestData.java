package de.talnolor.cloud.model;

import com.google.gson.annotations.Expose;

public class RefreshLoginRequestData extends MobileRequestData
{
    public static class Builder
        extends MobileRequestData.Builder<RefreshLoginRequestData, Builder>
    {
        public Builder()
        {
            super(new RefreshLoginRequestData());
        }

        /**
         * Sets the user token
         * @param token user token
         * @return instance of the current builder
         */
        public Builder setToken(String token)
        {
            // Named setToken but writes userToken, the only field this request adds to the base
            // ones.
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
