package talnolor;

/**
 * Hears the value T a request hands back; R names the kind of result. Hearers that take the value
 * some other way (their own interface) keep the empty default.
 */
public interface ValueFunction<T, R> {
    default void onResult(T value) {
    }
}
