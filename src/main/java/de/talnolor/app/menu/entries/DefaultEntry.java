/*
 * A fixed, non-expandable menu entry that resolves its title, text color and icon from resource
 * ids on each call. It also carries a PendingIntent and a clickable flag for the caller to act on.
 * A zero icon id yields no icon, and a zero color id falls back to R.color.haf_drawer_text.
 */
package de.talnolor.app.menu.entries;

import android.app.PendingIntent;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import de.talnolor.style.R;

import talnolor.ResourceHelper;

public class DefaultEntry extends NonExpandableEntry implements IconizedMenuEntry, TextualMenuEntry,
        ClickableMenuEntry {

    @StringRes
    public final int titleResId;
    @ColorRes
    public final int textColorResId;
    @DrawableRes
    public final int iconResId;
    public final PendingIntent onClickIntent;
    public final boolean clickable;

    /**
     * The superclass stores tag, priority and backgroundResId; the other values are stored
     * unchanged, and nothing here checks onClickIntent for null.
     */
    public DefaultEntry(@NonNull String tag, int priority, @DrawableRes int backgroundResId,
                        @StringRes int titleResId, @ColorRes int textColorResId, @DrawableRes int iconResId,
                        PendingIntent onClickIntent, boolean clickable) {
        super(tag, priority, backgroundResId);
        this.titleResId = titleResId;
        this.textColorResId = textColorResId;
        this.iconResId = iconResId;
        this.onClickIntent = onClickIntent;
        this.clickable = clickable;
    }

    @Nullable
    @Override
    public Drawable getIcon(@NonNull Context context) {
        // 0 is treated as "no icon", so callers must accept null; any other id is loaded through
        // ResourceHelper.drawableLoader.
        return iconResId == 0 ? null :
                ResourceHelper.drawableLoader.getDrawable(context, iconResId);
    }

    @Override
    public PendingIntent getOnClickIntent() {
        return this.onClickIntent;
    }

    @NonNull
    @Override
    public CharSequence getTitle(@NonNull Context context) {
        // Unlike the icon and the color, titleResId has no zero fallback, so it must name a real
        // string resource.
        return context.getText(titleResId);
    }

    @Override
    public ColorStateList getTitleTextColor(@NonNull Context context) {
        // Example: textColorResId 0 resolves R.color.haf_drawer_text; any other id is used as is.
        return ResourceHelper.getColorStateList(
                textColorResId == 0 ?
                        R.color.haf_drawer_text : textColorResId,
                context);
    }

    @Override
    public boolean isClickable() {
        return this.clickable;
    }
}
