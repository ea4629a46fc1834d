package de.talnolor.app.menu.entries;

/**
 * A line between groups of entries.
 */
public class DividerLineEntry extends NonExpandableEntry {
    public DividerLineEntry(String tag, int priority, int backgroundResId) {
        super(tag, priority, backgroundResId);
    }
}
