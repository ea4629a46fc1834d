/*
 * Declares an interface with no methods, so implementing it only tags a type.
 */
package talnolor;

public interface Marker2 {
}
