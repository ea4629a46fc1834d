/*
 * Envelope that Gson serializes for a cloud call: each constructor takes one request payload and
 * stores it in the matching field, leaving the other fields null. The register constructor is the
 * one exception and fills two fields. The isZipable flag is fixed by the constructor, so a caller
 * can tell data safe requests apart from the rest without looking at the payload.
 */
package de.talnolor.cloud.model;

import com.google.gson.annotations.Expose;

public class CloudRequest
{
    @Expose
    private LoginRequestData loginReq;

    @Expose
    private IMEILoginRequestData loginByLoginTokenReq;

    @Expose
    private UserTokenLoginRequestData loginByUserTokenReq;

    @Expose
    private LogoutRequestData logoutReq;

    @Expose
    private ChangePasswordRequestData changePasswordReq;

    @Expose
    private RegisterRequestData registerUserReq;

    @Expose
    private UnregisterRequestData deleteUserReq;

    @Expose
    private ResetPasswordRequestData resetPasswordReq;

    @Expose
    private RefreshLoginRequestData refreshLoginReq;

    @Expose
    private DataReadRequestData dataSafeLookUpReq;

    @Expose
    private DataSaveRequestData dataSafeDepositReq;

    /**
     * Not @Expose, so it is never serialized; only the two data safe constructors set it
     * true.
     */
    private boolean isZipable;

    public CloudRequest(LoginRequestData requestData)
    {
        isZipable = false;
        this.loginReq = requestData;
    }

    /**
     * Returns the flag the constructor chose; it is true only after the DataSaveRequestData or
     * DataReadRequestData constructor.
     */
    public boolean isZipable()
    {
        return isZipable;
    }

    public CloudRequest(RefreshLoginRequestData requestData)
    {
        isZipable = false;
        this.refreshLoginReq = requestData;
    }

    public CloudRequest(LogoutRequestData requestData)
    {
        isZipable = false;
        this.logoutReq = requestData;
    }

    public CloudRequest(UnregisterRequestData requestData)
    {
        isZipable = false;
        this.deleteUserReq = requestData;
    }

    /**
     * Both payloads are stored, so one request carries a register entry and a delete entry
     * together.
     */
    public CloudRequest(RegisterRequestData registerRequestData, UnregisterRequestData idkWhatIsTheDifference)
    {
        isZipable = false;
        this.registerUserReq = registerRequestData;
        this.deleteUserReq = idkWhatIsTheDifference;
    }

    public CloudRequest(ResetPasswordRequestData requestData)
    {
        isZipable = false;
        this.resetPasswordReq = requestData;
    }

    public CloudRequest(DataSaveRequestData requestData)
    {
        isZipable = true;
        this.dataSafeDepositReq = requestData;
    }

    public CloudRequest(DataReadRequestData requestData)
    {
        isZipable = true;
        this.dataSafeLookUpReq = requestData;
    }

    public CloudRequest(ChangePasswordRequestData requestData)
    {
        isZipable = false;
        this.changePasswordReq = requestData;
    }

    /**
     * Chooses the field by runtime type. A UserTokenLoginRequestData goes to loginByUserTokenReq
     * and an IMEILoginRequestData to loginByLoginTokenReq. Any other subclass fills neither field,
     * and the request then has no payload.
     */
    public CloudRequest(TokenizedLoginRequestData data)
    {
        isZipable = false;
        if (data instanceof UserTokenLoginRequestData)
        {
            this.loginByUserTokenReq = (UserTokenLoginRequestData)data;
        }
        else if (data instanceof IMEILoginRequestData)
        {
            this.loginByLoginTokenReq = (IMEILoginRequestData)data;
        }
    }
}
