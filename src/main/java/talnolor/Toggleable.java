/*
 * Declares one query that reports whether the implementer is enabled.
 */
package talnolor;

public interface Toggleable {
    boolean isEnabled();
}
