package talnolor;

import android.content.Context;

/**
 * One reminder alarm of a connection: boarding (departure) or leaving (arrival) at the stops of one
 * section, alertMinutes before the event. Its key holds every field joined by "#=#"; field 2 is the
 * event time, 4 the section index, 6 the minutes, 10 the reminder type and 11 the connection id
 * (ReminderManager.hasStopAlert reads them back).
 */
public final class StopAlert {
    public final Connection connection;
    public final int sectionIndex;
    public final boolean boardEvent;
    public final int alertMinutes;
    public final boolean activeConnectionAlert;
    public final boolean boardAlert;
    public final boolean leaveAlert;
    public final boolean firstPart;
    public final boolean lastPart;
    public final ReminderSettings.ReminderType reminderType;
    public final DateTime eventTime;
    public final String stationName;

    public StopAlert(Context context, Connection connection, int sectionIndex, boolean boardEvent, int alertMinutes,
                     boolean activeConnectionAlert, boolean boardAlert, boolean leaveAlert, boolean firstPart,
                     boolean lastPart, ReminderSettings.ReminderType reminderType) {
        this.connection = connection;
        this.sectionIndex = sectionIndex;
        this.boardEvent = boardEvent;
        this.alertMinutes = alertMinutes;
        this.activeConnectionAlert = activeConnectionAlert;
        this.boardAlert = boardAlert;
        this.leaveAlert = leaveAlert;
        this.firstPart = firstPart;
        this.lastPart = lastPart;
        this.reminderType = reminderType;
        Section section = connection.getSection(sectionIndex);
        this.eventTime = getEventTime(connection, section, boardEvent, leaveAlert);
        Stop stop = boardEvent ? section.getDepartureStop() : section.getArrivalStop();
        this.stationName = stop.location.getName();
    }

    /**
     * The departure (board event) or arrival time at the section's stop on the connection's date;
     * a real-time prognosis, where known, takes the place of the planned time.
     */
    public static DateTime getEventTime(Connection connection, Section section, boolean boardEvent, boolean leaveAlert) {
        Stop stop = boardEvent ? section.getDepartureStop() : section.getArrivalStop();
        int planned = boardEvent ? stop.departureTime : stop.arrivalTime;
        int realTime = boardEvent ? stop.rtDepartureTime : stop.rtArrivalTime;
        return connection.getDepartureDate().withTime(realTime >= 0 ? realTime : planned);
    }

    public String getKey() {
        String[] fields = {stationName, boardEvent ? "1" : "0", eventTime.format(true), activeConnectionAlert ? "1" : "0",
                String.valueOf(sectionIndex), boardAlert ? "1" : "0", String.valueOf(alertMinutes), leaveAlert ? "1" : "0",
                firstPart ? "1" : "0", lastPart ? "1" : "0", reminderType.name(), connection.getId()};
        return String.join("#=#", fields);
    }
}
