package talnolor

import androidx.recyclerview.widget.RecyclerView

/**
 * A list adapter over the items a screen observes; new items replace the shown ones. What it hands on about its
 * rows: an [Item] holds the [Item.content] its row shows, and an [ItemCallback] hears a row's long click with that
 * content (LongClickListener).
 */
abstract class ItemListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var shownItems: List<Any?> = emptyList()
        private set

    fun setItems(items: List<Any?>) {
        shownItems = items
        notifyDataSetChanged()
    }

    /** No list shows as an empty one. */
    fun submitItems(items: List<Any?>?) = setItems(items ?: emptyList())

    /** Binds the shown items again. */
    fun refresh() = notifyDataSetChanged()

    override fun getItemCount() = shownItems.size

    /** A row of the list, showing [content]. */
    open class Item(@JvmField val content: Any?)

    /** Told what is done to a row, with the row's content. */
    interface ItemCallback {
        fun onItemLongClick(content: Any?)
    }
}

/** The callback a row's long click reaches (LongClickListener); the push centre's sections open the row's menu. */
interface ItemLongClickCallback : ItemListAdapter.ItemCallback
