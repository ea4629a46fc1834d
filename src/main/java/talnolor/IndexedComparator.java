package talnolor;

import java.util.Comparator;

/**
 * Orders KeyValueEntry items by their index (source order); kind names the caller (3: EntryList.getEntriesByValue).
 */
public final class IndexedComparator implements Comparator<KeyValueEntry> {
    public final int kind;

    public IndexedComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(KeyValueEntry first, KeyValueEntry second) {
        return Integer.compare(first.index, second.index);
    }
}
