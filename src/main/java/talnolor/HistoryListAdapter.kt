/*
 * Shows history entries in a RecyclerView. Assigning items replaces the list and redraws every
 * row; each row comes from createRow, gets its entry bound, and hands taps to the listener.
 */
package talnolor

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.data.history.HistoryItem
import de.talnolor.ui.history.view.HistoryItemView

/**
 * Lists history entries, one row each made by [createRow]; a tapped row goes to [clickListener]
 * with its entry.
 */
class HistoryListAdapter<T>(
    private val createRow: (Context) -> HistoryItemView<T>,
    private val clickListener: ItemClickListener<T>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /** Hears the row tapped and its entry. */
    interface ItemClickListener<T> {
        fun onItemClick(view: HistoryItemView<*>, historyItem: HistoryItem<T>)
    }

    var items: List<HistoryItem<T>> = emptyList()
        set(value) {
            field = value
            // Redraws all rows at once, so rows get no per-item change animations.
            notifyDataSetChanged()
        }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(createRow(parent.context).apply {
        // Rows fill the list's width and take their own height.
        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }) {}

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because every row comes from createRow.
        val row = holder.itemView as HistoryItemView<T>
        val item = items[position]
        row.setHistoryItem(item)
        // Set again at each bind, so a reused row reports its current entry.
        row.setOnClickListener { clickListener.onItemClick(row, item) }
    }
}
