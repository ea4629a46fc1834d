package de.talnolor.cloud.model;

import com.google.gson.annotations.Expose;

public class ResetPasswordRequestData extends BaseRequestData
{
    public static class Builder extends BaseRequestData.Builder<ResetPasswordRequestData, Builder>
    {
        public Builder()
        {
            super(new ResetPasswordRequestData());
        }

        /**
         * Decides if an email should be sent
         * @param sendEmail decision
         * @return instance of the current builder
         */
        public Builder setSendEmail(boolean sendEmail)
        {
            data.sendEmail = sendEmail;
            return this;
        }

        /**
         * Sets the username
         * @param userName user name
         * @return instance of the current builder
         */
        public Builder setUserName(String userName)
        {
            data.userName = userName;
            return this;
        }

        @Override
        public Builder getThis()
        {
            return this;
        }
    }

    /**
     * Private, yet the nested Builder can call it; other code has to go through the builder.
     */
    private ResetPasswordRequestData()
    {
        // Defaults to true, so an email is requested unless setSendEmail(false) is called.
        this.sendEmail = true;
    }

    @Expose
    private String userName;
    /**
     * The builder setter takes a primitive, so the builder never leaves this null.
     */
    @Expose
    private Boolean sendEmail;
}
