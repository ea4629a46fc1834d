package talnolor;

/**
 * State of the login screen: whether the session is to be remembered (the remember switch).
 */
public final class LoginViewModel {
    public StateLiveData<Boolean> mapVisible;
}
