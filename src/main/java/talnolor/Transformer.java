/*
 * Maps one waypoint to another through a single transform method.
 */
package talnolor;

public interface Transformer {
    Waypoint transform(Waypoint input);
}
