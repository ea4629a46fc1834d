/*
 * Schedules and removes reminder alarms for a Connection. Reminder settings live in a shared
 * AlertStore. Each stop alarm's id is kept in the stopalerts storage under its StopAlert key, and
 * each check-out alarm's id is kept under the connection id in mapCheckOutReminders. schedule
 * resets a connection's alarms and saves its settings, triggerAlerts re-plans an already stored
 * connection from a given section, and removeConnection undoes both. scheduleSections picks the
 * first stop event that can still be alarmed, and scheduleStopAlarm sets it; public entry points
 * synchronize on the instance returned by getInstance.
 */
package talnolor;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import de.talnolor.utils.AndroidCompat;

import java.time.ZonedDateTime;
import java.util.ArrayList;

public final class ReminderManager {

    /**
     * Created lazily by getInstance and then returned to every caller.
     */
    public static ReminderManager instance;
    public AlertStore store;
    public Context appContext;

    public ReminderManager(Context context) {
        // Keeps the application context, which lives as long as the process, rather than the
        // caller's context.
        appContext = context.getApplicationContext();
        // Shares the process-wide AlertStore, creating it on first use, so every ReminderManager
        // works on the same stored alerts.
        if (AlertStore.instance == null) {
            AlertStore.instance = new AlertStore();
        }
        store = AlertStore.instance;
    }

    public static ReminderManager getInstance(Context context) {
        // Only the first context is used; later calls return the existing instance and ignore
        // their argument.
        if (instance == null) {
            instance = new ReminderManager(context);
        }
        return instance;
    }

    /**
     * Returns true if any stopalerts key has a twelfth field equal to the alert's connection id.
     */
    public static boolean hasStopAlert(ReminderSettings alert) {
        Connection connection = alert.connectionStore;

        for (String s : HciUtils.getStorage("stopalerts").getKeys()) {
            String nextReference = null;
            // each entry holds the fields of a stored stop alert, field 11 is the connection id
            String[] keys = s.split("#=#");
            // Fields 4 and 6 go through Integer.parseInt and field 10 through Enum.valueOf with
            // their results unused, so a malformed value throws NumberFormatException or
            // IllegalArgumentException out of this method. A key with fewer than 12 fields leaves
            // nextReference null, and it never matches.
            for (int i = 0; i < keys.length; i++) {
                switch (i) {
                    case 0:
                        break;
                    case 1:
                        break;
                    case 2: {
                        ZonedDateTime baseTime = DateTime.baseTime;
                        DateTime.Companion.parse(keys[2]);
                        break;
                    }
                    case 3:
                        break;
                    case 4:
                        Integer.parseInt(keys[4]);
                        break;
                    case 5:
                        break;
                    case 6:
                        Integer.parseInt(keys[6]);
                        break;
                    case 7:
                        break;
                    case 8:
                        break;
                    case 9:
                        break;
                    case 10:
                        ReminderSettings.ReminderType.valueOf(keys[10]);
                        break;
                    case 11:
                        nextReference = keys[11];
                        break;
                }
            }

            if (connection.getId().equals(nextReference)) {
                return true;
            }

        }

        return false;
    }

    /**
     * Cancels both kinds of alarm first. It then clears database, storage and cache entries under
     * the connection id and again under its reconstruction key, so records kept under either key
     * go, and finally broadcasts the UI-update action.
     */
    public final synchronized void removeConnection(Connection connection) {
        AlarmScheduler.cancel(appContext, connection);
        AlarmBroadcasts.cancel(appContext, connection);
        AlertStore store = this.store;
        String id = connection.getId();
        store.database.deleteConnection(id);
        store.alertStorage.remove(id);
        store.alertCache.remove(id);
        String reconstructionKey = connection.getReconstructionKey();
        store.database.deleteConnection(reconstructionKey);
        store.alertStorage.remove(reconstructionKey);
        store.alertCache.remove(reconstructionKey);
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(appContext).sendBroadcast(new Intent("de.talnolor.notification.NotificationAction.UPDATE_UI"));
    }

    public final synchronized void removeAlert(ReminderSettings alert) {
        removeConnection(alert.connectionStore);
    }

    /**
     * Re-plans the alarms with a forced reset, then drops the alert entirely only if neither
     * stopalerts nor mapCheckOutReminders still holds an entry for the connection.
     */
    public final synchronized void dismissAlert(ReminderSettings alert) {
        schedule(alert, true, false);
        if (!hasStopAlert(alert) && !HciUtils.getStorage("mapCheckOutReminders").contains(alert.connectionStore.getId())) {
            removeAlert(alert);
        }
    }

    public final synchronized ReminderSettings getAlert(Connection connection) {
        // A null connection gives null without a store lookup.
        return connection != null ? store.getAlert(connection.getId()) : null;
    }

    public final synchronized ArrayList<ReminderSettings> getAlerts() {
        ArrayList<ReminderSettings> list = new ArrayList<>();
        // Keys whose stored alert loads as null are skipped; getConnectionReminders below does the
        // same and also keeps only CONNECTION_REMINDER entries.
        for (String key : store.alertStorage.getKeys()) {
            ReminderSettings alert = store.getAlert(key);
            if (alert != null) {
                list.add(alert);
            }
        }
        return list;
    }

    public final synchronized ArrayList<ReminderSettings> getConnectionReminders() {
        ReminderSettings.ReminderType type = ReminderSettings.ReminderType.CONNECTION_REMINDER;
        ArrayList<ReminderSettings> list = new ArrayList<>();
        for (String key : store.alertStorage.getKeys()) {
            ReminderSettings alert = store.getAlert(key);
            if (alert != null && alert.reminderType == type) {
                list.add(alert);
            }
        }
        return list;
    }

    public final synchronized void schedule(ReminderSettings settings, boolean updateStartedIfNeeded,
                                            boolean skipUiUpdate) {
        // Does nothing when the connection is already stored and no reset is forced. Otherwise it
        // clears old alarms and records, sets alarms unless skipUiUpdate is true, and saves the
        // settings, so with skipUiUpdate the settings are saved but no alarm is set.
        boolean storedReminder = store.isStored(settings.connectionStore);

        if (updateStartedIfNeeded || !storedReminder) {
            removeAlert(settings);
            if (!skipUiUpdate) {
                // From here planning starts at section 0, in direction and not passed, and skips
                // events that are already past or whose lead time has already begun.
                scheduleSections(settings, 0, true, false, true, true);

                scheduleCheckOut(settings);
            }
            store.save(settings);
        }
    }

    /**
     * Sets one exact wake-up alarm checkOutMinutes before arrival, where arrival is the departure
     * date with the arrival stop's arrival time; for example, arrival 14:30 with 10 minutes gives
     * 14:20. Nothing is set or recorded if that moment is not after now.
     */
    public final void scheduleCheckOut(ReminderSettings settings) {
        if (settings.checkOutReminderEnabled) {
            long alarmTime = settings.connectionStore.getDepartureDate()
                            .withTime(settings.connectionStore.getArrivalStop().arrivalTime)
                            .getMillis()
                    - settings.checkOutMinutes * 60 * 1000;
            long now = new DateTime().getMillis();
            if (now < alarmTime) {
                Context context = appContext;
                Connection connection = settings.connectionStore;
                int minutes = settings.checkOutMinutes;
                // A fresh id on every call; it is stored under the connection id in
                // mapCheckOutReminders, which dismissAlert checks.
                int id = IdGenerator.next();
                Intent i = AlarmBroadcasts.createIntent(context, connection, id, minutes);
                PendingIntent pendingIntent = PendingIntent
                        .getBroadcast(context, 0, i,
                                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

                AlarmManager alarmManager = (AlarmManager) context
                        .getSystemService(Context.ALARM_SERVICE);

                alarmTime = connection
                        .getDepartureDate()
                        .withTime(connection.getArrivalStop().arrivalTime)
                        .getMillis()
                        - minutes * 60 * 1000;

                // Without an AlarmManager no alarm is set, but the id is still recorded.
                if (alarmManager != null) {
                    AndroidCompat.trySetExactAndAllowWhileIdle(alarmManager, AlarmManager.RTC_WAKEUP, alarmTime, pendingIntent);
                }
                HciUtils.getStorage("mapCheckOutReminders").put(connection.getId(), String.valueOf(id));
            }
        }
    }

    // schedules the next pending stop alarm, returns true if one was scheduled
    public final boolean scheduleSections(ReminderSettings settings, int sectionActive, boolean inDirection,
                                          boolean passed, boolean fromFirstSection, boolean fromUi) {
        Connection con = settings.connectionStore;
        if (con == null) {
            return false;
        }

        // Runs before any scheduling below, so this cancel never removes an alarm set by the same
        // call.
        AlarmScheduler.cancel(appContext, con);

        boolean firstPartProcessed = false;
        for (int i = 0; i < con.getSectionCount(); i++) {
            Section sec = con.getSection(i);

            // With change alerts on, a cancelled departure or arrival in the section now reached
            // stops planning. Since every earlier attempt failed, the call then returns false
            // having set nothing.
            if (settings.changeAlertEnabled && (sec.getDepartureStop().isDepartureCanceled() || sec.getArrivalStop().isArrivalCanceled())) {
                return false;
            }

            // lastPart is true when no later section is a ConnectionPartSection; for example,
            // sections [part, walk, part, walk] make only index 2 the last part.
            boolean lastPart = true;
            for (int j = i + 1; j < con.getSectionCount(); j++) {
                if (con.getSection(j) instanceof ConnectionPartSection) {
                    lastPart = false;
                    break;
                }
            }

            // Tries this part's events in a fixed order: board (only before any attempt),
            // reminder, change (not on the last part), then leave (only on the last part). The
            // first success returns true, so at most one stop alarm is set per call, and a failed
            // attempt sets firstPartProcessed so later attempts pass firstPart as false.
            if (sec instanceof ConnectionPartSection) {
                if (!firstPartProcessed && settings.boardReminderEnabled) {
                    if (scheduleStopAlarm(con, i, true, settings.boardMinutes, sectionActive,
                            inDirection, passed, fromFirstSection, settings.activeConnectionAlert,
                            settings.boardAlertEnabled, settings.leaveAlertEnabled,
                            !firstPartProcessed, lastPart, fromUi, settings.reminderType)) {
                        return true;
                    }
                    firstPartProcessed = true;
                }

                if (settings.reminderEnabled) {
                    if (scheduleStopAlarm(con, i, true, settings.changeMinutes, sectionActive,
                            inDirection, passed, fromFirstSection, settings.activeConnectionAlert,
                            settings.boardAlertEnabled, settings.connectionAlertEnabled,
                            !firstPartProcessed, lastPart, fromUi, settings.reminderType)) {
                        return true;
                    }
                    firstPartProcessed = true;
                }

                if (settings.changeReminderEnabled && !lastPart) {
                    if (scheduleStopAlarm(con, i, false, settings.changeReminderMinutes,
                            sectionActive, inDirection, passed, fromFirstSection,
                            settings.activeConnectionAlert,
                            settings.boardAlertEnabled, settings.connectionAlertEnabled,
                            !firstPartProcessed, lastPart, fromUi, settings.reminderType)) {
                        return true;
                    }
                    firstPartProcessed = true;
                }

                if (settings.leaveReminderFlag && lastPart) {
                    if (scheduleStopAlarm(con, i, false, settings.leaveMinutes,
                            sectionActive, inDirection, passed, fromFirstSection,
                            settings.activeConnectionAlert,
                            settings.boardAlertEnabled, settings.leaveReminderEnabled,
                            !firstPartProcessed, lastPart, fromUi, settings.reminderType)) {
                        return true;
                    }
                    firstPartProcessed = true;
                }
            } else {
                // A non-part section is considered only at index 0 with check-out alerts on, and
                // then as a boarding event with changeMinutes lead time.
                if (i == 0 && settings.checkOutAlertEnabled) {
                    if (scheduleStopAlarm(con, i, true, settings.changeMinutes,
                            sectionActive, inDirection, passed, fromFirstSection,
                            settings.activeConnectionAlert,
                            settings.boardAlertEnabled, settings.leaveAlertEnabled,
                            !firstPartProcessed, lastPart, fromUi, settings.reminderType)) {
                        return true;
                    }
                    firstPartProcessed = true;
                }
            }
        }
        return false;
    }

    public final synchronized boolean triggerAlerts(ReminderSettings alert, int sectionActive, boolean inDirection,
                                                    boolean passed) {
        // Only stored connections can be re-planned. Unlike schedule, the past and lead-time
        // checks are off, and only the caller's section position decides which events are skipped.
        if (store.isStored(alert.connectionStore)) {
            return scheduleSections(alert, sectionActive, inDirection, passed, false, false);
        } else {
            throw new UnsupportedOperationException("ConnectionAlert must be scheduled first.");
        }
    }

    // creates a StopAlert for the section and sets its alarm
    public final boolean scheduleStopAlarm(Connection con, int sectionIndex,
                                           boolean hasBoardEvent, int alertTime, int visibleSectionIndex,
                                           boolean sectionVisibleInDirection, boolean passed,
                                           boolean fromFirstSection, boolean activeConnectionAlert,
                                           boolean boardAlert, boolean leaveAlert, boolean firstPart,
                                           boolean lastPart, boolean fromUi, ReminderSettings.ReminderType reminderType) {
        // events before the visible section position are not scheduled
        boolean sectionPassed = sectionIndex < visibleSectionIndex
                || (sectionIndex == visibleSectionIndex && hasBoardEvent && !sectionVisibleInDirection)
                || (sectionIndex == visibleSectionIndex && hasBoardEvent == sectionVisibleInDirection && passed);

        long now = new DateTime().getMillis();
        DateTime tmpTime = StopAlert.getEventTime(con,
                con.getSection(sectionIndex), hasBoardEvent, leaveAlert);

        // alreadyPassed applies only when planning from the first section, and alreadyInRange only
        // from the UI. For example, an event at 10:00 with alertTime 15 and now 09:50 is in range,
        // since 09:45 has already gone.
        boolean alreadyPassed = fromFirstSection && tmpTime.getMillis() < now;

        boolean alreadyInRange = fromUi && tmpTime.getMillis()
                - alertTime * 60 * 1000 < now;

        // Example with visibleSectionIndex 2: section 1 is skipped, and a board event on section 2
        // is skipped when not in direction. On section 2, an event whose board flag equals the
        // direction flag is skipped when passed is true. Section 3 is always considered.
        if (alreadyPassed || alreadyInRange || sectionPassed) {
            return false;
        }

        StopAlert stopAlert = new StopAlert(appContext, con, sectionIndex,
                hasBoardEvent, alertTime, activeConnectionAlert, boardAlert, leaveAlert, firstPart,
                lastPart, reminderType);

        Context context = appContext;
        String key = stopAlert.getKey();
        KeyValueStore storage = HciUtils.getStorage("stopalerts");
        int id;
        // An existing key keeps its stored id, so rescheduling the same stop event reuses it, and
        // the put rewrites the entry; Integer.valueOf throws if the stored value is not a number.
        if (HciUtils.getStorage("stopalerts").contains(stopAlert.getKey())) {
            id = Integer.valueOf(storage.get(key));
        } else {
            id = IdGenerator.next();
        }
        storage.put(key, "" + id);
        // The AlarmManager is fetched once and cached in AlarmScheduler for later calls.
        if (AlarmScheduler.alarmManager == null) {
            AlarmScheduler.alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        }
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
                AlarmScheduler.createIntent(context, stopAlert, id),
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = AlarmScheduler.alarmManager;
        if (alarmManager != null) {
            // The alarm time comes from the StopAlert's own eventTime and alertMinutes, not
            // tmpTime; true is returned even when no AlarmManager was available.
            AndroidCompat.trySetExactAndAllowWhileIdle(alarmManager, AlarmManager.RTC_WAKEUP,
                    stopAlert.eventTime.getMillis() - stopAlert.alertMinutes * 60 * 1000, pendingIntent);
        }
        return true;
    }
}
