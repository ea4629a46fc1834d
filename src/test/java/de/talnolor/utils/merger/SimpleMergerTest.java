/*
 * Checks SimpleMerger.merge(mine, theirs, base, flag, strategy) on strings: when both sides differ
 * from the base, the strategy picks the result.
 */
package de.talnolor.utils.merger;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The three-way merge rule that cloud sync of personal data rests on. */
public class SimpleMergerTest {
    private final SimpleMerger<String> merger = new SimpleMerger<>();

    @Test
    public void aConflictFollowsTheStrategyAndFrozenMineStays() {
        assertEquals("a", merger.merge("a", "b", "old", false, ConflictResolutionStrategy.TAKE_OURS));
        assertEquals("b", merger.merge("a", "b", "old", false, ConflictResolutionStrategy.TAKE_THEIRS));
        // Mine equals the base and the flag is true, yet TAKE_THEIRS still returns mine.
        assertEquals("old", merger.merge("old", "b", "old", true, ConflictResolutionStrategy.TAKE_THEIRS));
    }
}
