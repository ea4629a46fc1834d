/*
 * Response envelope that Gson fills from the server's reply; each getter returns its field
 * unchanged. A field stays null when the reply lacks that key, so a caller reads the getter that
 * matches the request it sent and checks it for null before using it.
 */
package de.talnolor.cloud.model;

import com.google.gson.annotations.Expose;

public class CloudResult
{
    /**
     * A plain login reply lands here, while a refresh reply has its own field typed
     * RefreshLoginResultData.
     */
    @Expose
    private LoginResultData loginResp;

    @Expose
    private LogoutResultData logoutResp;

    @Expose
    private ChangePasswordResultData changePasswordResp;

    @Expose
    private RegisterResultData registerUserResp;

    @Expose
    private UnregisterResultData deleteUserResp;

    @Expose
    private ResetPasswordResultData resetPasswordResp;

    @Expose
    private RefreshLoginResultData refreshLoginResp;

    @Expose
    private DataReadResultData dataSafeLookUpResp;

    @Expose
    private DataSaveResultData dataSafeDepositResp;

    public ChangePasswordResultData getChangePasswordResp()
    {
        return changePasswordResp;
    }

    public DataSaveResultData getDataSafeDepositResp()
    {
        return dataSafeDepositResp;
    }

    public DataReadResultData getDataSafeLookUpResp()
    {
        return dataSafeLookUpResp;
    }

    public UnregisterResultData getDeleteUserResp()
    {
        return deleteUserResp;
    }

    public LoginResultData getLoginResp()
    {
        return loginResp;
    }

    public LogoutResultData getLogoutResp()
    {
        return logoutResp;
    }

    public RefreshLoginResultData getRefreshLoginResp()
    {
        return refreshLoginResp;
    }

    public RegisterResultData getRegisterUserResp()
    {
        return registerUserResp;
    }

    public ResetPasswordResultData getResetPasswordResp()
    {
        return resetPasswordResp;
    }
}
