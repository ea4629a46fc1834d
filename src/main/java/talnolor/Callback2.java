package talnolor;

/**
 * The answer of a background cloud call: a result (maybe null), or an error code and message.
 */
public interface Callback2<T> {
    void onError(int code, String message);

    void onResult(Object result);
}
