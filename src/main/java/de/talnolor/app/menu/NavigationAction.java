package de.talnolor.app.menu;

import talnolor.NavigationTarget;

/**
 * A destination of the navigation menu: a tag that names it, and the title and icon that the
 * drawer shows for it.
 */
public abstract class NavigationAction implements NavigationTarget {
    public final String tag;
    public final int titleResId;
    public final int iconResId;

    public NavigationAction(String tag, int titleResId, int iconResId) {
        this.tag = tag;
        this.titleResId = titleResId;
        this.iconResId = iconResId;
    }

    @Override
    public String getTag() {
        return tag;
    }

    public int getTitle() {
        return titleResId;
    }

    public int getIcon() {
        return iconResId;
    }
}
