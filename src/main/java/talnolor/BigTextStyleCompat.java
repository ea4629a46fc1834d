package talnolor;

import androidx.core.app.NotificationBuilderWithBuilderAccessor;
import androidx.core.app.NotificationCompat;
import android.app.Notification;
import android.os.Bundle;

/**
 * Notification style showing a longer text in the big form of the template.
 */
public final class BigTextStyleCompat extends NotificationCompat.Style {

    public CharSequence bigText;

    @Override
    public final void restoreFromCompatExtras(Bundle extras) {
        super.restoreFromCompatExtras(extras);
    }

    @Override
    public final void apply(final NotificationBuilderWithBuilderAccessor builder) {
        // The big content title is always set to null. Only bigText is carried over from this
        // style.
        new Notification.BigTextStyle(builder.getBuilder()).
                setBigContentTitle(null)
                .bigText(bigText);
    }

    /**
     * Provide the longer text to be displayed in the big form of the template in place of the
     * content text.
     */
    public final void setBigText(final String cs) {
        // Stored as returned by NotificationBuilder.toCharSequence.
        bigText = NotificationCompat.Builder.limitCharSequenceLength(cs);
    }

    @Override
    public final String getClassName() {
        // This style is identified by the androidx NotificationCompat class name.
        return "androidx.core.app.NotificationCompat$BigTextStyle";
    }
}
