/*
 * Builds and cancels connections' check-out alarm intents for ReminderReceiver. The data URI
 * carries the alarm id, so each alarm is its own PendingIntent; cancel finds the id stored under
 * the connection id and rebuilds that URI.
 */
package talnolor;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * The check-out alarm of a connection (ReminderManager.scheduleCheckOut); its id is kept in
 * "mapCheckOutReminders" under the connection id.
 */
public final class AlarmBroadcasts {

    public static Intent createIntent(Context context, Connection connection, int id, int minutes) {
        return new Intent(context, ReminderReceiver.class)
                .setData(Uri.parse("talnolor://reminder/checkout/" + id))
                .putExtra(ReminderReceiver.EXTRA_CONNECTION_ID, connection.getId())
                .putExtra(ReminderReceiver.EXTRA_MINUTES, minutes);
    }

    public static void cancel(Context context, Connection connection) {
        KeyValueStore reminders = HciUtils.getStorage("mapCheckOutReminders");
        // Null when no check-out alarm was stored for this connection; then nothing is cancelled.
        // The stored id is left in place.
        String id = reminders.get(connection.getId());
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (id != null && manager != null) {
            Intent intent = new Intent(context, ReminderReceiver.class).setData(Uri.parse("talnolor://reminder/checkout/" + id));
            // The lookup matches on request code and intent data, not extras, so this bare intent
            // finds an alarm made from createIntent with the same id and request code 0.
            manager.cancel(PendingIntent.getBroadcast(context, 0, intent,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        }
    }
}
