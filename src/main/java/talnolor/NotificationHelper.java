/*
 * Static one-line helpers: b sets a big-picture notification's content description, and c marks a
 * JobInfo builder's job as expedited.
 */
package talnolor;

import android.app.Notification;
import android.app.job.JobInfo;

public final class NotificationHelper {

    public static void b(Notification.BigPictureStyle bigPictureStyle, CharSequence charSequence) {
        bigPictureStyle.setContentDescription(charSequence);
    }

    public static void c(JobInfo.Builder builder) {
        builder.setExpedited(true);
    }
}
