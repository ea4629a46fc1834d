/*
 * Single-method callback invoked through onReady; its type parameter S appears in no member.
 */
package talnolor;

public interface ReadyCallback<S> {
    void onReady();
}
