package talnolor;

import android.view.View;

import de.talnolor.app.menu.adapter.TalnolorDrawerAdapter;
import de.talnolor.app.menu.entries.ExpandableEntry;
import de.talnolor.app.menu.entries.NavigationMenuEntry;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Opens or closes an expandable entry: the entry is swapped for its toggled copy in the top-level
 * list, which the adapter then shows with or without the children.
 */
public final class ExpandClickListener implements View.OnClickListener {
    public final WeakReference<TalnolorDrawerAdapter> adapterRef;
    public final ExpandableEntry entry;

    public ExpandClickListener(WeakReference<TalnolorDrawerAdapter> adapterRef, ExpandableEntry entry) {
        this.adapterRef = adapterRef;
        this.entry = entry;
    }

    @Override
    public void onClick(View view) {
        TalnolorDrawerAdapter adapter = adapterRef.get();
        if (adapter == null) {
            return;
        }
        List<NavigationMenuEntry> entries = adapter.getEntries();
        int index = entries.indexOf(entry);
        if (index != -1) {
            entries.set(index, ((ExpandableEntry) entries.get(index)).toggleExpand());
            adapter.setEntries(entries);
        }
    }
}
