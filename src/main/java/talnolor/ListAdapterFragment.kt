package talnolor

import androidx.recyclerview.widget.ListUpdateCallback
import androidx.recyclerview.widget.RecyclerView

/** A list's rows: [items] as shown; a new list is diffed against them (the change dispatcher, kind 12). */
abstract class ListItemsAdapter<VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {
    val items = ArrayList<Any?>()

    override fun getItemCount() = items.size
}

/** A screen listing items through [listAdapter]. */
abstract class ListAdapterFragment : BaseFragment() {
    abstract val listAdapter: ListItemsAdapter<*>
}

/** Tells [adapter] the changes of a list diff, so only the changed rows are bound again; [owner] is whose list it is. */
class ItemUpdateCallback(private val adapter: RecyclerView.Adapter<*>, private val owner: Any?) : ListUpdateCallback {
    override fun onInserted(position: Int, count: Int) = adapter.notifyItemRangeInserted(position, count)

    override fun onRemoved(position: Int, count: Int) = adapter.notifyItemRangeRemoved(position, count)

    override fun onMoved(fromPosition: Int, toPosition: Int) = adapter.notifyItemMoved(fromPosition, toPosition)

    override fun onChanged(position: Int, count: Int, payload: Any?) = adapter.notifyItemRangeChanged(position, count, payload)
}
