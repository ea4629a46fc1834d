/*
 * Base for the menu entry types: it holds tag, priority and background id, identifies entries by
 * tag alone and orders them by priority, then by tag. A zero background id falls back to
 * R.drawable.haf_draweritem_background.
 */
package de.talnolor.app.menu.entries;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import de.talnolor.style.R;

import talnolor.ResourceHelper;

public abstract class NavigationMenuEntry implements Comparable<NavigationMenuEntry> {

    @NonNull
    public final String tag;
    @DrawableRes
    public final int backgroundResId;
    public final int priority;

    public NavigationMenuEntry(@NonNull String tag, int priority, @DrawableRes int backgroundResId) {
        this.tag = tag;
        this.priority = priority;
        this.backgroundResId = backgroundResId;
    }

    public Drawable getBackground(@NonNull Context context) {
        return ResourceHelper.drawableLoader.getDrawable(
                context,
                backgroundResId == 0 ?
                        R.drawable.haf_draweritem_background :
                        backgroundResId);
    }

    public int getPriority() {
        return priority;
    }

    @NonNull
    public String getTag() {
        return tag;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Equality needs the same concrete class as well as the same tag, so an ExpandableEntry
        // and a DefaultEntry with equal tags are not equal.
        if (o == null || getClass() != o.getClass()) return false;

        NavigationMenuEntry that = (NavigationMenuEntry) o;

        return tag.equals(that.tag);
    }

    @Override
    public int hashCode() {
        // Matches equals, which also compares only the tag.
        return tag.hashCode();
    }

    @Override
    public int compareTo(NavigationMenuEntry other) {
        // Lower priority sorts first: priorities 3 and 5 give -2. On equal priority the tags are
        // compared ignoring case, so "about" sorts before "Help".
        int priorityComparison = priority - other.getPriority();
        return priorityComparison == 0 ? tag.compareToIgnoreCase(other.getTag()) : priorityComparison;
    }
}
