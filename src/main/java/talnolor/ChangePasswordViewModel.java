package talnolor;

/**
 * The change-password form. The password change (ChangePasswordRunnable, haf.DispatchRunnable
 * kind 19's job) knows the same values by its own names: token and tokenRepeat for the two inputs,
 * resultCode for the status, inputEnabled for the button.
 */
public final class ChangePasswordViewModel {
    public final EventLiveData<String> newPassword = new EventLiveData<>();
    public final EventLiveData<String> repeatedPassword = new EventLiveData<>();
    public final EventLiveData<Boolean> canSubmit = new EventLiveData<>(true);
    public final EventLiveData<Integer> changeResult = new EventLiveData<>();
    public final EventLiveData<String> token = newPassword;
    public final EventLiveData<String> tokenRepeat = repeatedPassword;
    public final EventLiveData<Integer> resultCode = changeResult;
    public final EventLiveData<Boolean> inputEnabled = canSubmit;
}
