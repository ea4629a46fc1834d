/*
 * Interface for something that supplies an array of strings.
 */
package talnolor;

public interface StringArrayProvider {
    String[] getStrings();
}
