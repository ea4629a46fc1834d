/*
 * Login request that carries a login token. It is built through the tokenized builder, and
 * CloudRequest's tokenized constructor recognizes this type and places it in loginByLoginTokenReq.
 */
package de.talnolor.cloud.model;

import com.google.gson.annotations.Expose;

public class IMEILoginRequestData extends TokenizedLoginRequestData
{
    /**
     * Extends the raw base builder, so the inherited data field is seen only as its base type.
     */
    public static class Builder extends TokenizedLoginRequestData.Builder
    {
        public Builder()
        {
            //noinspection unchecked
            super(new IMEILoginRequestData());
        }

        /**
         * Sets the loginToken
         *
         * @param loginToken loginToken
         * @return instance of the current builder
         */
        @Override
        public Builder setToken(String loginToken)
        {
            // The cast is guarded because data is typed by the raw base; this builder's
            // constructor always supplies this class, so the token is stored.
            if (data instanceof IMEILoginRequestData)
            {
                ((IMEILoginRequestData)data).loginToken = loginToken;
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
    private String loginToken;
}
