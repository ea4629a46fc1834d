package talnolor;

import androidx.recyclerview.widget.DiffUtil;

import de.talnolor.app.menu.entries.ExpandableEntry;
import de.talnolor.app.menu.entries.MarkerEntry;
import de.talnolor.app.menu.entries.NavigationMenuEntry;

import java.util.List;

/**
 * Rows are the same item when their entries are equal (same class and tag); their contents are
 * the same unless the expanded state or a marker's badge or highlight changed (the account row's
 * picture is not in its entry: that row is bound again each time).
 */
public final class EntryDiffCallback extends DiffUtil.Callback {
    public final List<NavigationMenuEntry> oldItems;
    public final List<NavigationMenuEntry> newItems;

    public EntryDiffCallback(List<NavigationMenuEntry> oldItems, List<NavigationMenuEntry> newItems) {
        this.oldItems = oldItems;
        this.newItems = newItems;
    }

    @Override
    public int getOldListSize() {
        return oldItems.size();
    }

    @Override
    public int getNewListSize() {
        return newItems.size();
    }

    @Override
    public boolean areItemsTheSame(int oldPosition, int newPosition) {
        return oldItems.get(oldPosition).equals(newItems.get(newPosition));
    }

    @Override
    public boolean areContentsTheSame(int oldPosition, int newPosition) {
        NavigationMenuEntry a = oldItems.get(oldPosition), b = newItems.get(newPosition);
        if (a instanceof ExpandableEntry && ((ExpandableEntry) a).isExpanded() != ((ExpandableEntry) b).isExpanded()) {
            return false;
        }
        if (a instanceof MarkerEntry) {
            MarkerEntry m = (MarkerEntry) a, n = (MarkerEntry) b;
            return m.getBadgeState() == n.getBadgeState() && m.isHighlighted() == n.isHighlighted();
        }
        // The account row shows the account's picture (AccountImageHolder), which its entry does not
        // hold, so the row is bound again on each change of the list (the account is refreshed so).
        if ("mmi.account".equals(a.getTag())) {
            return false;
        }
        return a.priority == b.priority;
    }
}
