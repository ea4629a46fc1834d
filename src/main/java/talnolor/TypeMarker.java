/*
 * Empty final generic class that declares no fields or methods.
 */
package talnolor;

public final class TypeMarker<T> {}
