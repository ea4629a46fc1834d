/*
 * Forwards a click on a drawer row, with the clicked view's context and the row's entry, to the
 * click listener of the adapter held by a weak reference.
 */
package de.talnolor.app.menu.adapter;

import android.view.View;

import de.talnolor.app.menu.entries.ClickableMenuEntry;

import java.lang.ref.WeakReference;

/**
 * Passes a click on a drawer row to the adapter's listener, while the adapter exists.
 */
public final class EntryClickListener implements View.OnClickListener {
    public final WeakReference<TalnolorDrawerAdapter> adapterRef;
    public final ClickableMenuEntry entry;

    public EntryClickListener(WeakReference<TalnolorDrawerAdapter> adapterRef, ClickableMenuEntry entry) {
        this.adapterRef = adapterRef;
        this.entry = entry;
    }

    @Override
    public void onClick(View view) {
        // The weak reference does not keep the adapter alive; once it is collected, get returns
        // null and the click does nothing.
        TalnolorDrawerAdapter adapter = adapterRef.get();
        if (adapter != null) {
            adapter.clickListener.onEntryClicked(view.getContext(), entry);
        }
    }
}
