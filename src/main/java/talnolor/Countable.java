/*
 * Exposes a single integer count through getCount for implementers.
 */
package talnolor;

public interface Countable {
    int getCount();
}
