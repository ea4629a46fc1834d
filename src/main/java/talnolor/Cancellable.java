/*
 * Interface with a single no-argument cancel method and no return value.
 */
package talnolor;

public interface Cancellable {
    /**
     * Cancels.
     */
    void cancel();
}
