package talnolor;

/**
 * The date, time and departure/arrival choice of a request, as the date/time controls of a request
 * screen read and change them.
 */
public interface DateTimeProxy {
    /** The request's time; null: now. */
    DateTime getDate();

    void setDate(DateTime date);

    /** True: the time is the departure time (departures); false: the arrival time (arrivals). */
    boolean isActive();

    void setActive(boolean departure);
}
