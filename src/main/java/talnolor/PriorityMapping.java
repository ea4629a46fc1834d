/*
 * Two-way table between three transport priorities and the ints 0, 1 and 2, built once at class
 * load; e.g. fromValue(1) gives VERY_LOW. Any other priority makes toValue throw
 * IllegalStateException, and any other int makes fromValue throw IllegalArgumentException.
 */
package talnolor;

import android.util.SparseArray;

import com.google.android.datatransport.Priority;

import java.util.HashMap;

public final class PriorityMapping {
    public static SparseArray<Priority> priorityByValue = new SparseArray<Priority>();
    public static HashMap<Priority, Integer> valueByPriority;

    static {
        HashMap<Priority, Integer> hashMap = new HashMap<Priority, Integer>();
        valueByPriority = hashMap;
        hashMap.put(Priority.DEFAULT, 0);
        valueByPriority.put(Priority.VERY_LOW, 1);
        valueByPriority.put(Priority.HIGHEST, 2);
        // HashMap order is not fixed; SparseArray.append still places keys correctly when they
        // arrive out of order.
        for (Priority next : valueByPriority.keySet()) {
            priorityByValue.append(valueByPriority.get(next), next);
        }
    }

    public static int toValue(Priority priority) {
        Integer num = valueByPriority.get(priority);
        if (num != null) {
            return num;
        }
        throw new IllegalStateException("PriorityMapping is missing known Priority value " + priority);
    }

    public static Priority fromValue(int value) {
        Priority priority = priorityByValue.get(value);
        if (priority != null) {
            return priority;
        }
        throw new IllegalArgumentException("Unknown Priority for value " + value);
    }
}
