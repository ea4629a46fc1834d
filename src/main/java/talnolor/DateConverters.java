package talnolor;

/**
 * Room's converters for DateTime columns of the tracking database: milliseconds since the epoch,
 * null stays null.
 */
public final class DateConverters {
    public static Long myCalendarToTimestamp(DateTime v) {
        return v == null ? null : v.getTimeInMillis();
    }

    public static DateTime myCalendarFromTimestamp(Long v) {
        return v == null ? null : new DateTime(v);
    }
}
