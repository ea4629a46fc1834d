/*
 * Searches a fixed list of key/value entries: one method returns all entries with a given value,
 * sorted, and the other returns the value of the first entry with a given key.
 */
package talnolor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class EntryList {
    public final List<KeyValueEntry> items;

    public EntryList(List<KeyValueEntry> list) {
        this.items = list;
    }

    public final ArrayList getEntriesByValue(String str) {
        ArrayList arrayList = new ArrayList();
        for (KeyValueEntry next : this.items) {
            // The argument is the receiver of equals, so entries with null values are skipped,
            // while a null argument throws.
            if (str.equals(next.value)) {
                arrayList.add(next);
            }
        }
        // Matches are sorted with IndexedComparator(3) before the list is returned.
        Collections.sort(arrayList, new IndexedComparator(3));
        return arrayList;
    }

    public final String getValueByKey(String str) {
        for (KeyValueEntry next : this.items) {
            if (str.equals(next.key)) {
                return next.value;
            }
        }
        // A missing key gives null, which a caller cannot tell apart from an entry whose value is
        // null.
        return null;
    }
}
