package talnolor

import android.view.View

/**
 * A click listener forwarding its index to the owner's listener.
 * @param index the index passed to the listener
 */
internal class IndexedClickListener(
        private val owner: IndexedItemContainer,
        private val index: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        // With no listener set, the click is ignored.
        owner.listener?.onIndexClicked(index)
    }
}
