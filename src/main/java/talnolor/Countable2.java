/*
 * Declares a single count query whose int value implementers supply.
 */
package talnolor;

public interface Countable2 {
    int getCount();
}
