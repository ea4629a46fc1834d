/*
 * Function from a value of type T to a CallbackResult, adding no methods.
 */
package talnolor;

public interface ResultCallback<T> extends ValueFunction<T, CallbackResult> {
}
