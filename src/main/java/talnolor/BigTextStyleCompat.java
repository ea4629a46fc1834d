package talnolor;

import android.app.Notification;
import android.os.Bundle;

/**
 * Notification style showing a longer text in the big form of the template.
 */
public final class BigTextStyleCompat extends NotificationStyle {

    public CharSequence bigText;

    @Override
    public final void restoreState(Bundle extras) {
        super.restoreState(extras);
    }

    @Override
    public final void applyTo(final NotificationBuilderImpl builder) {
        // The big content title is always set to null. Only bigText is carried over from this
        // style.
        new Notification.BigTextStyle(builder.builder).
                setBigContentTitle(null)
                .bigText(bigText);
    }

    /**
     * Provide the longer text to be displayed in the big form of the template in place of the
     * content text.
     */
    public final void setBigText(final String cs) {
        // Stored as returned by NotificationBuilder.toCharSequence.
        bigText = NotificationBuilder.toCharSequence(cs);
    }

    @Override
    public final String getStyleName() {
        // This style is identified by the androidx NotificationCompat class name.
        return "androidx.core.app.NotificationCompat$BigTextStyle";
    }
}
