package de.talnolor.utils.merger;

/**
 * Three-way merge of a local value (mine) and a remote value (theirs) against the value both
 * were last in step with (base).
 */
public interface Merger<T> {
    /**
     * @param freezeMine keep mine as it is, whatever the other side did
     * @param crs        decides a conflict, that is both sides changed the value differently
     */
    T merge(T mine, T theirs, T base, boolean freezeMine, ConflictResolutionStrategy crs);
}
