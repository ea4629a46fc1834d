/*
 * Password reset result that does not extend BaseResultData. The status code starts at 0, so a
 * missing value reads as 0, while emailSent and passwordToken stay null.
 */
package de.talnolor.cloud.model;

import com.google.gson.annotations.Expose;

public class ResetPasswordResultData
{
    @Expose
    @SuppressWarnings("unused")
    private Boolean emailSent;

    @Expose
    @SuppressWarnings("unused")
    private String passwordToken;

    @Expose
    @SuppressWarnings("unused")
    private Integer resetPasswordStatusCode = 0;

    public Boolean getEmailSent()
    {
        return this.emailSent;
    }

    public String getPasswordToken()
    {
        return this.passwordToken;
    }

    public Integer getResetPasswordStatusCode()
    {
        return this.resetPasswordStatusCode;
    }
}
