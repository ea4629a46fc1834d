/*
 * A text-only, non-expandable entry with no icon and no click handling. Its title is read from a
 * string resource on each call. A zero color id falls back to R.color.haf_draweritem_title, not
 * the drawer text color used by DefaultEntry and ExpandableEntry.
 */
package de.talnolor.app.menu.entries;

import android.content.Context;
import android.content.res.ColorStateList;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import de.talnolor.style.R;

import talnolor.ResourceHelper;

public class HeadlineEntry extends NonExpandableEntry implements TextualMenuEntry {

    @StringRes
    public final int titleResId;
    @ColorRes
    public final int textColorResId;

    public HeadlineEntry(@NonNull String tag, int priority, @DrawableRes int backgroundResId,
                         @StringRes int titleResId, @ColorRes int textColorResId) {
        super(tag, priority, backgroundResId);
        this.titleResId = titleResId;
        this.textColorResId = textColorResId;
    }

    @NonNull
    @Override
    public CharSequence getTitle(@NonNull Context context) {
        // titleResId has no zero fallback and must name a string resource.
        return context.getText(titleResId);
    }

    @Override
    public ColorStateList getTitleTextColor(@NonNull Context context) {
        return ResourceHelper.getColorStateList(
                textColorResId == 0 ?
                        R.color.haf_draweritem_title : textColorResId,
                context);
    }
}
