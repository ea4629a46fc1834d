package talnolor;

/**
 * The one registry all users share (SharedHolder.REGISTRY).
 */
public final class SharedRegistry {
}
