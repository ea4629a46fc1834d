package talnolor;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * The stop alarms of reminders: one PendingIntent per stored stop alert, told apart by its id in
 * the intent's data, delivered to ReminderReceiver.
 */
public final class AlarmScheduler {
    public static AlarmManager alarmManager;

    public static Intent createIntent(Context context, StopAlert stopAlert, int id) {
        return new Intent(context, ReminderReceiver.class)
                .setData(Uri.parse("talnolor://reminder/stop/" + id))
                .putExtra(ReminderReceiver.EXTRA_KEY, stopAlert.getKey())
                .putExtra(ReminderReceiver.EXTRA_CONNECTION_ID, stopAlert.connection.getId());
    }

    /**
     * Cancels the alarms of every stored stop alert of this connection; the stored entries stay
     * (hasStopAlert still sees them).
     */
    public static void cancel(Context context, Connection connection) {
        KeyValueStore storage = HciUtils.getStorage("stopalerts");
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        for (String key : storage.getKeys()) {
            String[] fields = key.split("#=#");
            if (fields.length > 11 && fields[11].equals(connection.getId()) && manager != null) {
                Intent intent = new Intent(context, ReminderReceiver.class)
                        .setData(Uri.parse("talnolor://reminder/stop/" + storage.get(key)));
                manager.cancel(PendingIntent.getBroadcast(context, 0, intent,
                        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
            }
        }
    }
}
