package talnolor;

/**
 * Empty marker interface with no methods; implementing it adds no behavior.
 */
public interface MarkerStyleMarker {
}
