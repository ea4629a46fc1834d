package talnolor;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import de.talnolor.spf.R;

/**
 * Receives the reminder alarms: shows the reminder as a notification, forgets the fired stop alert
 * and schedules the connection's next one.
 */
public final class ReminderReceiver extends BroadcastReceiver {
    public static final String EXTRA_KEY = "de.talnolor.reminder.KEY";
    public static final String EXTRA_CONNECTION_ID = "de.talnolor.reminder.CONNECTION_ID";
    public static final String EXTRA_MINUTES = "de.talnolor.reminder.MINUTES";
    public static final String CHANNEL_ID = "reminder";

    @Override
    public void onReceive(Context context, Intent intent) {
        String key = intent.getStringExtra(EXTRA_KEY);
        String text;
        if (key != null) {
            // fields: station, board event, time, ..., section index at 4, minutes at 6
            String[] fields = key.split("#=#");
            text = context.getString("1".equals(fields[1]) ? R.string.haf_push_reminder_board : R.string.haf_push_reminder_leave_text,
                    fields[0], Integer.parseInt(fields[6]));
            HciUtils.getStorage("stopalerts").remove(key);
        } else {
            text = context.getString(R.string.haf_push_reminder_check_out, intent.getIntExtra(EXTRA_MINUTES, 0));
            HciUtils.getStorage("mapCheckOutReminders").remove(intent.getStringExtra(EXTRA_CONNECTION_ID));
        }
        notify(context, CHANNEL_ID, R.string.haf_header_reminder, text, IdGenerator.next());

        ReminderManager manager = ReminderManager.getInstance(context);
        ReminderSettings alert = manager.store.getAlert(intent.getStringExtra(EXTRA_CONNECTION_ID));
        if (alert != null && key != null) {
            String[] fields = key.split("#=#");
            manager.scheduleSections(alert, Integer.parseInt(fields[4]), "1".equals(fields[1]), true, false, false);
        }
    }

    /**
     * Posts a plain notification on the given channel, created on first use; tagged with the channel, so a
     * reminder's id and a push message's id (numbered apart) never replace each other's notification.
     */
    public static void notify(Context context, String channelId, int titleId, String text, int id) {
        if (Build.VERSION.SDK_INT >= 26) {
            context.getSystemService(NotificationManager.class).createNotificationChannel(
                    new NotificationChannel(channelId, context.getString(titleId), NotificationManager.IMPORTANCE_HIGH));
        }
        NotificationManagerCompat.from(context).notify(channelId, id, new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.haf_ic_push_notification)
                .setContentTitle(context.getString(titleId))
                .setContentText(text)
                .setAutoCancel(true)
                .build());
    }
}
