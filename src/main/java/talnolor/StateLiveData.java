package talnolor;

/**
 * A screen state kept as live data (the login screen's remember switch).
 */
public class StateLiveData<T> extends EventLiveData<T> {
}
