package talnolor;

import android.graphics.drawable.Drawable;

/**
 * One row of the push message list (PushMessageAdapter): the subscription's icon, a header (the
 * time received), the message text, and a badge while the message is unread.
 */
public final class PushMessageItem {
    public final Drawable icon;
    public final CharSequence header;
    public final CharSequence text;
    public final DateTime time;
    public final boolean showBadge;

    public PushMessageItem(Drawable icon, CharSequence header, CharSequence text, DateTime time, boolean showBadge) {
        this.icon = icon;
        this.header = header;
        this.text = text;
        this.time = time;
        this.showBadge = showBadge;
    }
}
