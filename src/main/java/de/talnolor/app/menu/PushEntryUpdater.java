/*
 * Rewrites menu entries tagged "push" so their badge or highlight reflects whether push is enabled
 * and authenticated. Each PushEntryUpdater wraps one UpdateFunction, and the two factories build a
 * badge variant and a highlight variant, both gated by configuration flags read once when the
 * class loads. updateEntries walks the list depth-first: it replaces each push MarkerEntry with
 * the function's result and replaces each ExpandableEntry after its children are updated.
 */
package de.talnolor.app.menu;

import de.talnolor.app.menu.entries.ExpandableEntry;
import de.talnolor.app.menu.entries.MarkerEntry;
import de.talnolor.app.menu.entries.NavigationMenuEntry;
import de.talnolor.app.menu.entries.NonExpandableEntry;

import talnolor.AppConfig2;

import java.util.List;

public class PushEntryUpdater {
    /**
     * Read once at class initialisation; the badge defaults to on and the highlight to off.
     */
    public static final boolean badgeEnabled = AppConfig2.INSTANCE.getBoolean("PUSH_DRAWER_BADGE", true), highlightEnabled = AppConfig2.INSTANCE.getBoolean("PUSH_DRAWER_HIGHLIGHT", false);

    public interface UpdateFunction {
        MarkerEntry apply(MarkerEntry entry, boolean pushEnabled, boolean pushAuthenticated);
    }

    public final UpdateFunction updateFunction;

    public PushEntryUpdater(UpdateFunction updateFunction) {
        this.updateFunction = updateFunction;
    }

    public static PushEntryUpdater getBadgeUpdater() {
        // With the badge on, authenticated gives 1 and enabled but not authenticated gives 2;
        // otherwise the result is 3, so with the badge off every entry gets 3.
        return new PushEntryUpdater(
                (e, enabled, auth) -> e.setBadgeState(badgeEnabled && auth ? 1 : (badgeEnabled && enabled ? 2 : 3))
        );
    }

    public static PushEntryUpdater getHighlightUpdater() {
        // Highlights only when the highlight flag is on and push is authenticated; being enabled
        // alone is not enough.
        return new PushEntryUpdater(
                (e, enabled, auth) -> e.activateHighlighting(highlightEnabled && auth)
        );
    }

    public void updateEntries(boolean enabled, boolean auth, List<NavigationMenuEntry> entries) {
        updateList(enabled, auth, entries);
    }

    /**
     * Takes a raw List so the same method handles both top-level entries and an expandable entry's
     * children.
     */
    public final void updateList(boolean enabled, boolean auth, List entries) {
        for (Object entry : entries) {
            // Replaces the entry at the index of the first equal element in the list.
            if (entry instanceof MarkerEntry && ((MarkerEntry) entry).getTag().equals("push")) {
                entries.set(entries.indexOf(entry), updateFunction.apply((MarkerEntry) entry, enabled, auth));
            }
            if (entry instanceof ExpandableEntry) {
                ExpandableEntry expandableEntry = (ExpandableEntry) entry;
                List<NonExpandableEntry> children = expandableEntry.getChildren();
                // Children are updated in place first, and then the parent is replaced by the
                // result of updateChildren on that list.
                updateList(enabled, auth, children);
                entries.set(entries.indexOf(entry), expandableEntry.updateChildren(children));
            }
        }
    }
}
