/*
 * Login request that carries a user token; CloudRequest's tokenized constructor recognizes this
 * type and places it in loginByUserTokenReq.
 */
package de.talnolor.cloud.model;

import com.google.gson.annotations.Expose;

public class UserTokenLoginRequestData extends TokenizedLoginRequestData
{
    /**
     * Extends the raw base builder, so data is seen only as the base type and setToken must cast
     * it.
     */
    public static class Builder extends TokenizedLoginRequestData.Builder
    {
        public Builder()
        {
            //noinspection unchecked
            super(new UserTokenLoginRequestData());
        }

        /**
         * Sets the user token
         *
         * @param userToken user token
         * @return instance of the current builder
         */
        @Override
        public Builder setToken(String userToken)
        {
            // This builder's constructor always supplies this class, so the check passes and the
            // token is stored.
            if (data instanceof UserTokenLoginRequestData)
            {
                ((UserTokenLoginRequestData)data).userToken = userToken;
            }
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
