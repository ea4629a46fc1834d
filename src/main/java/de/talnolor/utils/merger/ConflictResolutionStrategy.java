package de.talnolor.utils.merger;

/**
 * Which side wins when both sides changed the same value since the common base.
 */
public enum ConflictResolutionStrategy {
    TAKE_OURS,
    TAKE_THEIRS
}
