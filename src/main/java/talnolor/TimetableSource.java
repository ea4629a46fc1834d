/*
 * Keyed timetable data: the key list, a value per key, and per-index time, text and arrival
 * lookups.
 */
package talnolor;

import java.util.Vector;

public interface TimetableSource {
    Vector<String> getKeys();

    String getValue(String key);

    DateTime getTime(int index, String key);

    String getText(int index, String key);

    DateTime getArrival(int index, String key);

    int indexOf(String key);
}
