/*
 * A non-expandable entry built from a ready title and Drawable instead of resource ids. The
 * Context arguments of getIcon and getTitle are unused. Its text color falls back to
 * R.color.haf_tab_text when the id is 0.
 */
package de.talnolor.app.menu.entries;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.talnolor.style.R;

import talnolor.ResourceHelper;

public class SimpleEntry extends NonExpandableEntry implements TextualMenuEntry, IconizedMenuEntry {

    public final CharSequence title;
    @ColorRes
    public final int textColorResId;
    public final Drawable icon;

    public SimpleEntry(@NonNull String tag, int priority, @DrawableRes int backgroundResId,
                       CharSequence title, @ColorRes int textColorResId, Drawable icon) {
        super(tag, priority, backgroundResId);
        this.title = title;
        this.textColorResId = textColorResId;
        this.icon = icon;
    }

    @Nullable
    @Override
    public Drawable getIcon(@NonNull Context context) {
        // Returns the instance given to the constructor, which may be null; every caller gets the
        // same Drawable object.
        return this.icon;
    }

    @NonNull
    @Override
    public CharSequence getTitle(@NonNull Context context) {
        // No resource lookup happens; the stored CharSequence is returned as is.
        return this.title;
    }

    @Override
    public ColorStateList getTitleTextColor(@NonNull Context context) {
        // An id of 0 selects R.color.haf_tab_text; any other id is used directly.
        return ResourceHelper.getColorStateList(
                textColorResId == 0 ?
                        R.color.haf_tab_text : textColorResId,
                context);
    }
}
