/*
 * Callback with one method, run, which takes no arguments and returns nothing.
 */
package talnolor;

public interface Callback {

    void run();
}
