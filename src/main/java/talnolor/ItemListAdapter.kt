package talnolor

/**
 * What a list hands on about its rows: an [Item] holds the [Item.content] its row shows, and an
 * [ItemCallback] hears a row's long click with that content (LongClickListener).
 */
object ItemListAdapter {
    /** A row of the list, showing [content]. */
    open class Item(@JvmField val content: Any?)

    /** Told what is done to a row, with the row's content. */
    interface ItemCallback {
        fun onItemLongClick(content: Any?)
    }
}

/** The callback a row's long click reaches (LongClickListener); the push centre's sections open the row's menu. */
interface ItemLongClickCallback : ItemListAdapter.ItemCallback
