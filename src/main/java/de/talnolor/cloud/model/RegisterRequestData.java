package de.talnolor.cloud.model;

import com.google.gson.annotations.Expose;

/**
 * Extends BaseRequestData directly, so unlike LoginRequestData it has no clientName or mobile
 * setters.
 */
public class RegisterRequestData extends BaseRequestData
{
    public static class Builder extends BaseRequestData.Builder<RegisterRequestData, Builder>
    {

        public Builder()
        {
            super(new RegisterRequestData());
        }

        /**
         * Sets the password
         * @param passwd password
         * @return instance of the current builder
         */
        public Builder setPasswd(String passwd)
        {
            // Stored as given; nothing here checks for null or empty values.
            data.passwd = passwd;
            return this;
        }

        /**
         * Sets the user
         * @param user user
         * @return instance of the current builder
         */
        public Builder setUser(String user)
        {
            data.user = user;
            return this;
        }

        @Override
        public Builder getThis()
        {
            return this;
        }
    }

    @Expose
    private String user;

    @Expose
    private String passwd;
}
