package de.talnolor.app.menu.entries;

/**
 * An entry that can be a child of an ExpandableEntry.
 */
public abstract class NonExpandableEntry extends NavigationMenuEntry {
    public NonExpandableEntry(String tag, int priority, int backgroundResId) {
        super(tag, priority, backgroundResId);
    }
}
