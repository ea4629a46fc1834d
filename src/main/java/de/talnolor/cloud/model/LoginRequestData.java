package de.talnolor.cloud.model;

import com.google.gson.annotations.Expose;

/**
 * Login by user name and password; extends MobileRequestData, so clientName and mobile can be set
 * too.
 */
public class LoginRequestData extends MobileRequestData
{
    public static class Builder extends MobileRequestData.Builder<LoginRequestData, Builder>
    {
        public Builder()
        {
            super(new LoginRequestData());
        }

        /**
         * Set the password
         * @param passwd password
         * @return instance of current builder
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
