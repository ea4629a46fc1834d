package de.talnolor.cloud.model;

import talnolor.SerialField;

/**
 * Response envelope named after CloudRequest's fields with a Resp suffix; none has a default, so
 * an absent one reads as null. The token logins have no response field of their own here.
 */
public class CloudResult
{
    @SerialField
    private LoginResultData loginResp;

    @SerialField
    private LogoutResultData logoutResp;

    @SerialField
    private ChangePasswordResultData changePasswordResp;

    @SerialField
    private RegisterResultData registerUserResp;

    @SerialField
    private UnregisterResultData deleteUserResp;

    @SerialField
    private ResetPasswordResultData resetPasswordResp;

    @SerialField
    private RefreshLoginResultData refreshLoginResp;

    @SerialField
    private DataReadResultData dataSafeLookUpResp;

    @SerialField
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
