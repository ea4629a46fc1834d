/*
 * Declares one method that gives an implementer's string key.
 */
package talnolor;

public interface Keyed {
    String getKey();
}
