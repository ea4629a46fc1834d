/*
 * Holds the reminder and alert switches and lead times for push notifications on one connection,
 * together with the connection and its request parameters. The type constructor sets hard
 * defaults, and create then replaces the lead times from resources and resets the alert switches.
 * serialize writes all eighteen values in a fixed order joined by "#=#", and the string
 * constructor reads them back by the same positions. Any field added or moved must change
 * serialize and the parsing constructor together.
 */
package talnolor;

import android.content.Context;

import de.talnolor.spf.R;

public final class ReminderSettings {
    public final Connection connectionStore;
    public boolean activeConnectionAlert;
    public boolean boardAlertEnabled;
    public boolean changeAlertEnabled;
    public boolean leaveAlertEnabled;
    public boolean boardReminderEnabled;
    public int boardMinutes;
    public boolean checkOutAlertEnabled;
    public boolean connectionAlertEnabled;
    public boolean reminderEnabled;
    public int changeMinutes;
    public boolean changeReminderEnabled;
    public int changeReminderMinutes;
    public boolean leaveReminderEnabled;
    public boolean leaveReminderFlag;
    public int leaveMinutes;
    public boolean checkOutReminderEnabled;
    public int checkOutMinutes;
    public ReminderType reminderType;
    public final ConnectionRequestParams settingsSource;

    /**
     * Picks one entry from an int array resource, using an integer resource as the index. For an
     * array {0, 5, 10} and index 1 it returns 5; an index outside the array throws
     * ArrayIndexOutOfBoundsException.
     */
    public static int readMinutes(Context context, int arrayId, int indexId) {
        return context.getResources().getIntArray(arrayId)[context.getResources().getInteger(indexId)];
    }

    public static ReminderSettings create(Context context, Connection connection, ConnectionRequestParams requestParams, ReminderType reminderType) {
        ReminderSettings reminderSettings = new ReminderSettings(connection, requestParams, reminderType);
        // Each reminder is switched on only when its resource default is positive, so a default of
        // 0 minutes turns that reminder off.
        int boardMinutes = readMinutes(context, R.array.haf_push_reminder_time_board_minutes, R.integer.haf_push_reminder_time_board_minutes_default_index);
        // The change default goes to changeReminderMinutes; the separate changeMinutes field keeps
        // the constructor's 5.
        int changeMinutes = readMinutes(context, R.array.haf_push_reminder_time_change_minutes, R.integer.haf_push_reminder_time_change_minutes_default_index);
        int leaveMinutes = readMinutes(context, R.array.haf_push_reminder_time_leave_minutes, R.integer.haf_push_reminder_time_leave_minutes_default_index);
        int checkOutMinutes = readMinutes(context, R.array.haf_push_reminder_time_check_out_minutes, R.integer.haf_push_reminder_time_check_out_minutes_default_index);
        reminderSettings.boardReminderEnabled = boardMinutes > 0;
        reminderSettings.boardMinutes = boardMinutes;
        reminderSettings.changeReminderEnabled = changeMinutes > 0;
        reminderSettings.changeReminderMinutes = changeMinutes;
        reminderSettings.leaveReminderFlag = leaveMinutes > 0;
        reminderSettings.leaveMinutes = leaveMinutes;
        reminderSettings.checkOutReminderEnabled = checkOutMinutes > 0;
        reminderSettings.checkOutMinutes = checkOutMinutes;
        // These lines override the constructor's alert defaults. Only changeAlertEnabled stays
        // true, and activeConnectionAlert is true only for ACTIVE_CONNECTION_ALERT.
        reminderSettings.activeConnectionAlert = reminderType == ReminderType.ACTIVE_CONNECTION_ALERT;
        reminderSettings.boardAlertEnabled = false;
        reminderSettings.changeAlertEnabled = true;
        reminderSettings.leaveAlertEnabled = false;
        reminderSettings.checkOutAlertEnabled = false;
        reminderSettings.connectionAlertEnabled = false;
        reminderSettings.reminderEnabled = false;
        reminderSettings.leaveReminderEnabled = false;
        return reminderSettings;
    }

    /**
     * Position in this array is the format. Index 0 is the type name, booleans are written as "1"
     * or "0", and minutes as decimal text.
     */
    public final String serialize() {
        String[] strArr = new String[18];
        // A null reminderType throws NullPointerException here. Enum toString gives the constant
        // name, which valueOf in the parsing constructor accepts.
        strArr[0] = this.reminderType.toString();
        strArr[1] = this.activeConnectionAlert ? "1" : "0";
        strArr[2] = this.boardAlertEnabled ? "1" : "0";
        strArr[3] = this.changeAlertEnabled ? "1" : "0";
        strArr[4] = this.leaveAlertEnabled ? "1" : "0";
        strArr[5] = this.boardReminderEnabled ? "1" : "0";
        strArr[6] = String.valueOf(this.boardMinutes);
        strArr[7] = this.checkOutAlertEnabled ? "1" : "0";
        strArr[8] = this.connectionAlertEnabled ? "1" : "0";
        strArr[9] = this.reminderEnabled ? "1" : "0";
        strArr[10] = String.valueOf(this.changeMinutes);
        strArr[11] = this.changeReminderEnabled ? "1" : "0";
        strArr[12] = String.valueOf(this.changeReminderMinutes);
        strArr[13] = this.leaveReminderEnabled ? "1" : "0";
        strArr[14] = this.leaveReminderFlag ? "1" : "0";
        strArr[15] = String.valueOf(this.leaveMinutes);
        strArr[16] = this.checkOutReminderEnabled ? "1" : "0";
        strArr[17] = String.valueOf(this.checkOutMinutes);

        // The separator is added before every field once the string is non-empty. The type name is
        // never empty, so eighteen fields give seventeen separators, as in
        // "DEFAULT#=#1#=#0#=#...".
        String str = "";
        for (String field : strArr) {
            if (str.length() > 0) {
                str = FormatUtils.concat(str, "#=#");
            }
            str = FormatUtils.concat(str, field);
        }
        return str;
    }

    /**
     * Expects the output of serialize. Fewer than eighteen parts throw
     * ArrayIndexOutOfBoundsException, and non-numeric minute parts throw NumberFormatException.
     */
    public ReminderSettings(Connection connection, ConnectionRequestParams requestParams, String str) {
        this.connectionStore = connection;
        this.settingsSource = requestParams;
        // The separator holds no regex metacharacters, so split matches it literally.
        String[] split = str.split("#=#");
        // An unknown type name throws IllegalArgumentException.
        this.reminderType = ReminderType.valueOf(split[0]);
        // Any text other than "1", including "true", reads as false.
        this.activeConnectionAlert = "1".equals(split[1]);
        this.boardAlertEnabled = "1".equals(split[2]);
        this.changeAlertEnabled = "1".equals(split[3]);
        this.leaveAlertEnabled = "1".equals(split[4]);
        this.boardReminderEnabled = "1".equals(split[5]);
        this.boardMinutes = Integer.parseInt(split[6]);
        this.checkOutAlertEnabled = "1".equals(split[7]);
        this.connectionAlertEnabled = "1".equals(split[8]);
        this.reminderEnabled = "1".equals(split[9]);
        this.changeMinutes = Integer.parseInt(split[10]);
        this.changeReminderEnabled = "1".equals(split[11]);
        this.changeReminderMinutes = Integer.parseInt(split[12]);
        this.leaveReminderEnabled = "1".equals(split[13]);
        this.leaveReminderFlag = "1".equals(split[14]);
        this.leaveMinutes = Integer.parseInt(split[15]);
        this.checkOutReminderEnabled = "1".equals(split[16]);
        this.checkOutMinutes = Integer.parseInt(split[17]);
    }

    /**
     * Sets the starting value of every field. create overwrites all of these switches and lead
     * times except changeMinutes, which keeps 5.
     */
    public ReminderSettings(Connection connection, ConnectionRequestParams requestParams, ReminderType reminderType) {
        this.activeConnectionAlert = true;
        this.boardAlertEnabled = true;
        this.changeAlertEnabled = true;
        this.leaveAlertEnabled = true;
        this.boardReminderEnabled = true;
        this.boardMinutes = 5;
        this.checkOutAlertEnabled = false;
        this.connectionAlertEnabled = true;
        this.reminderEnabled = false;
        this.changeMinutes = 5;
        this.changeReminderEnabled = true;
        this.changeReminderMinutes = 5;
        this.leaveReminderEnabled = true;
        this.leaveReminderFlag = true;
        this.leaveMinutes = 5;
        this.checkOutReminderEnabled = false;
        this.checkOutMinutes = 0;
        this.reminderType = reminderType;
        this.settingsSource = requestParams;
        this.connectionStore = connection;
    }

    /**
     * Constants are stored by name through serialize, so renaming one makes previously stored
     * strings fail to parse.
     */
    public enum ReminderType {
        DEFAULT,
        ACTIVE_CONNECTION_ALERT,
        CONNECTION_REMINDER
    }
}
