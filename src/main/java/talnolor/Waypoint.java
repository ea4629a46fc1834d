package talnolor;

/**
 * A point along a route, as a Transformer takes and returns it.
 */
public final class Waypoint {
}
