/*
 * Holds one shared registry, created once when the class loads.
 */
package talnolor;

public final class SharedHolder {
    public static final SharedRegistry REGISTRY = new SharedRegistry();
}
