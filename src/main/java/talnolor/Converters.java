/*
 * Pairs of static converters turn a push subscription status, weekday flags and string lists into
 * single strings and back. Every method maps null to null.
 */
package talnolor;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;

public final class Converters {

    public static String statusToString(AbstractPushAbo.Status status) {
        if (status == null) {
            return null;
        }
        return status.name();
    }

    public static AbstractPushAbo.Status statusFromString(String str) {
        if (str == null) {
            return null;
        }
        // A name that matches no constant throws IllegalArgumentException.
        return AbstractPushAbo.Status.valueOf(str);
    }

    /**
     * Writes one character per flag, so {true, false, true} becomes "101". The array length is not
     * checked here.
     */
    public static String weekdaysToString(boolean[] weekdays) {
        if (weekdays == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (boolean enabled : weekdays) {
            if (enabled) {
                sb.append("1");
            } else {
                sb.append("0");
            }
        }
        return sb.toString();
    }

    public static boolean[] weekdaysFromString(String str) {
        if (str == null) {
            return null;
        }
        // Reads exactly the first seven characters. A shorter string throws
        // StringIndexOutOfBoundsException, and any character other than '1' reads as false.
        boolean[] weekdays = new boolean[7];
        for (int i = 0; i < 7; i++) {
            weekdays[i] = str.charAt(i) == '1';
        }
        return weekdays;
    }

    public static String stringListToString(List<String> list) {
        if (list == null) {
            return null;
        }
        // An empty list joins to "", which stringListFromString reads back as a list holding one
        // empty string.
        return TextUtils.join(";", list);
    }

    public static List<String> stringListFromString(String str) {
        if (str == null) {
            return null;
        }
        // String.split drops trailing empty entries, so "a;b;;" gives [a, b]. The returned list
        // has a fixed size and rejects add or remove.
        return Arrays.asList(str.split(";"));
    }
}
