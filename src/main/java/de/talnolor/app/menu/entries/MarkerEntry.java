package de.talnolor.app.menu.entries;

import android.app.PendingIntent;

/**
 * A default entry with a badge and a highlight, used for the "push" entry. Like ExpandableEntry,
 * changes give a new instance with the same tag.
 */
public class MarkerEntry extends DefaultEntry {
    /** 1 unread, 2 read, 3 hidden (see TalnolorDrawerAdapter). */
    public final int badgeState;
    public final boolean highlighted;

    public MarkerEntry(String tag, int priority, int backgroundResId, int titleResId, int textColorResId,
                       int iconResId, PendingIntent onClickIntent, boolean clickable, int badgeState,
                       boolean highlighted) {
        super(tag, priority, backgroundResId, titleResId, textColorResId, iconResId, onClickIntent, clickable);
        this.badgeState = badgeState;
        this.highlighted = highlighted;
    }

    public int getBadgeState() {
        return badgeState;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public MarkerEntry setBadgeState(int state) {
        return new MarkerEntry(tag, priority, backgroundResId, titleResId, textColorResId, iconResId,
                onClickIntent, clickable, state, highlighted);
    }

    public MarkerEntry activateHighlighting(boolean highlight) {
        return new MarkerEntry(tag, priority, backgroundResId, titleResId, textColorResId, iconResId,
                onClickIntent, clickable, badgeState, highlight);
    }
}
