package de.talnolor.app.menu.entries;

import android.app.PendingIntent;

public interface ClickableMenuEntry {
    /** Sent on click instead of navigating to the entry's action; null for most entries. */
    PendingIntent getOnClickIntent();

    boolean isClickable();
}
