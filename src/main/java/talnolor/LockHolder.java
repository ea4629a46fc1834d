/*
 * Provides one shared static object for code to synchronize on.
 */
package talnolor;

public final class LockHolder {
    public static final Object LOCK = new Object();
}
