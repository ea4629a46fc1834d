/*
 * Base for adapters that feed a CustomListView: subclasses supply the item count, each position's
 * view and an empty-state view, and notifyDataChanged asks the attached list to refresh.
 */
package talnolor;

import android.view.View;

import de.talnolor.ui.view.CustomListView;

public abstract class CustomListAdapter {
    public CustomListView.Listener listener;

    public final void notifyDataChanged() {
        CustomListView.Listener listener11 = this.listener;
        if (listener11 != null) {
            // Assumes the attached listener is an AdapterListener; any other Listener type makes
            // this cast throw ClassCastException, and with no listener the call does nothing.
            CustomListView.AdapterListener listen = (CustomListView.AdapterListener) listener11;
            listen.this$0.refresh();
        }
    }

    public abstract View createEmptyView(CustomListView listView);

    public abstract View getItemView(CustomListView listView, int position);

    public abstract int getItemCount();
}
