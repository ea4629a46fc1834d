/*
 * Declares a single method that returns a label string.
 */
package talnolor;

public interface Labeled<T> {
    String getLabel();
}
