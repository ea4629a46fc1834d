/*
 * A menu entry that owns a list of non-expandable children and an expanded flag, and shows one of
 * two indicator drawables depending on that flag. Instances are immutable: toggleExpand and
 * updateChildren return new entries that copy every other field, so a caller holding the old
 * reference still sees the previous state. The title comes from a string resource, a zero icon id
 * gives a null icon, and a zero color id falls back to R.color.haf_drawer_text.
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

import java.util.ArrayList;
import java.util.List;

public class ExpandableEntry extends NavigationMenuEntry implements IconizedMenuEntry, TextualMenuEntry,
        ClickableMenuEntry {

    @StringRes
    public final int titleResId;
    @ColorRes
    public final int textColorResId;
    @DrawableRes
    public final int iconResId;
    @DrawableRes
    public final int collapseIconResId;
    @DrawableRes
    public final int expandIconResId;
    /**
     * Stored as passed in. getChildren hands out copies, but this list object is shared with every
     * entry derived through toggleExpand.
     */
    public final List<NonExpandableEntry> children;
    public final PendingIntent onClickIntent;
    public final boolean clickable;
    public final boolean expanded;

    /**
     * Argument order differs from field order: expanded sits between textColorResId and iconResId,
     * and both copy methods follow this order.
     */
    public ExpandableEntry(@NonNull String tag, int priority, @DrawableRes int backgroundResId,
                           @StringRes int titleResId, @ColorRes int textColorResId, boolean expanded,
                           @DrawableRes int iconResId, @DrawableRes int collapseIconResId,
                           @DrawableRes int expandIconResId, List<NonExpandableEntry> children,
                           PendingIntent onClickIntent, boolean clickable) {
        super(tag, priority, backgroundResId);
        this.titleResId = titleResId;
        this.textColorResId = textColorResId;
        this.expanded = expanded;
        this.iconResId = iconResId;
        this.collapseIconResId = collapseIconResId;
        this.expandIconResId = expandIconResId;
        this.children = children;
        this.onClickIntent = onClickIntent;
        this.clickable = clickable;
    }

    public List<NonExpandableEntry> getChildren() {
        // A fresh ArrayList is built on each call, so callers can reorder or edit the result
        // without changing this entry; updateChildren is the way to change the children.
        return new ArrayList<>(this.children);
    }

    public boolean isExpanded() {
        return this.expanded;
    }

    @Nullable
    public Drawable getExpandIndicator(@NonNull Context context) {
        // There is no zero check here: expanded picks expandIconResId, collapsed picks
        // collapseIconResId, and the chosen id goes straight to the loader.
        return ResourceHelper.drawableLoader.getDrawable(context, expanded ? expandIconResId : collapseIconResId);
    }

    public ExpandableEntry toggleExpand() {
        // Only expanded is inverted. For example, an entry with expanded false yields a new one
        // with expanded true and the same children list.
        return new ExpandableEntry(tag, priority, backgroundResId, titleResId, textColorResId, !expanded, iconResId,
                collapseIconResId, expandIconResId, children, onClickIntent, clickable);
    }

    public ExpandableEntry updateChildren(List<NonExpandableEntry> children) {
        // The new list applies to the returned entry only; this entry keeps its own children.
        return new ExpandableEntry(tag, priority, backgroundResId, titleResId, textColorResId, expanded, iconResId,
                collapseIconResId, expandIconResId, children, onClickIntent, clickable);
    }

    @Nullable
    @Override
    public Drawable getIcon(@NonNull Context context) {
        // 0 means no icon, so null is returned.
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
        return context.getText(titleResId);
    }

    @Override
    public ColorStateList getTitleTextColor(@NonNull Context context) {
        // A zero textColorResId falls back to R.color.haf_drawer_text.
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
