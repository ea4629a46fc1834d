package de.talnolor.utils.merger;

import java.util.Objects;

/**
 * Merges whole values: a side that still equals the base takes the other side's change; when
 * both changed to different values the strategy decides.
 */
public class SimpleMerger<T> implements Merger<T> {
    @Override
    public T merge(T mine, T theirs, T base, boolean freezeMine, ConflictResolutionStrategy crs) {
        if (freezeMine || Objects.equals(mine, theirs)) {
            return mine;
        }
        // Only one side moved away from the base: that change is kept.
        if (Objects.equals(mine, base)) {
            return theirs;
        }
        if (Objects.equals(theirs, base)) {
            return mine;
        }
        return crs == ConflictResolutionStrategy.TAKE_THEIRS ? theirs : mine;
    }
}
