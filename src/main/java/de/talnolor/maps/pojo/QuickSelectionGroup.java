package de.talnolor.maps.pojo;

import java.util.List;

/** A group of mobility map quick selection items, switched on and off as one. */
public class QuickSelectionGroup {
    public final List<QuickSelectionItem> items;
    public boolean enabled;
    /** Shown as a shortcut button on the mobility map. */
    public boolean shortcut;
    /** Resource names of the group's title, icon and spoken description (null: none). */
    public String nameKey;
    public String imageKey;
    public String talkbackKey;

    public QuickSelectionGroup(List<QuickSelectionItem> items, boolean enabled) {
        this.items = items;
        this.enabled = enabled;
    }

    public List<QuickSelectionItem> getQuickSelectionItem() {
        return items;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public boolean isGroupEnabled() {
        return enabled;
    }
}
