/*
 * Forwards a long click on a list item to a callback with the item's content.
 */
package talnolor;

import android.view.View;

public final class LongClickListener implements View.OnLongClickListener {
    public final ItemListAdapter.Item item;
    public final ItemListAdapter.ItemCallback callback;

    public LongClickListener(ItemListAdapter.Item item, ItemLongClickCallback itemCallback) {
        this.item = item;
        this.callback = itemCallback;
    }

    @Override
    public final boolean onLongClick(View view) {
        this.callback.onItemLongClick(this.item.content);
        // Returning true marks the long click as consumed.
        return true;
    }
}
