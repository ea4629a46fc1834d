package de.talnolor.cloud.model;

import com.google.gson.annotations.Expose;

/**
 * Adds only a user token to the base fields; CloudRequest sends it as deleteUserReq.
 */
public class UnregisterRequestData extends BaseRequestData
{
    public static class Builder extends BaseRequestData.Builder<UnregisterRequestData, Builder>
    {
        public Builder()
        {
            super(new UnregisterRequestData());
        }

        /**
         * Sets the user token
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
}
