package talnolor;

/**
 * Int constants used like an enum: the values 1..n, and each value's position.
 */
public final class BitUtils {
    /** Position of a constant among 1..n, e.g. 1 gives 0. */
    public static int ordinal(int value) {
        return value - 1;
    }

    /** Whether all bits of the flag are set in the value. */
    public static boolean isSet(int value, int flag) {
        return (value & flag) == flag;
    }

    /** The same test as {@link #isSet}, under the name other callers use. */
    public static boolean hasFlag(int value, int flag) {
        return isSet(value, flag);
    }

    /** The constants 1..count in order. */
    public static int[] values(int count) {
        int[] values = new int[count];
        for (int i = 0; i < count; i++) {
            values[i] = i + 1;
        }
        return values;
    }
}
