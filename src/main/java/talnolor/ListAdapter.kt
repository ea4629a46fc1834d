package talnolor

import android.view.View
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

/**
 * A list of rows taken from a group of sections ([setRootGroup]): each row is a [ListItem] whose
 * view type picks its holder. When the group changes, the old rows are compared with the new ones
 * through [areItemsTheSame2] and [areContentsTheSame], so only changed rows are bound again.
 */
abstract class ListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>(), SectionGroups.Listener {
    private var rows: List<ListItem> = emptyList()
    private var root: SectionGroups.Composite? = null

    /** Shows the rows of [group] from now on, following its changes. */
    fun setRootGroup(group: SectionGroups.Composite) {
        root?.listener = null
        root = group
        group.listener = this
        onGroupChanged()
    }

    override fun onGroupChanged() {
        val old = rows
        val new = root?.rows().orEmpty()
        rows = new
        DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getOldListSize() = old.size
            override fun getNewListSize() = new.size
            override fun areItemsTheSame(oldPosition: Int, newPosition: Int) = areItemsTheSame2(old[oldPosition], new[newPosition])
            override fun areContentsTheSame(oldPosition: Int, newPosition: Int) = areContentsTheSame(old[oldPosition], new[newPosition])
        }).dispatchUpdatesTo(this)
    }

    /** Binds the shown ones of [items] again: rows changed in place, which comparing old and new rows can't see. */
    fun rebind(items: Collection<ListItem>) {
        for (item in items) {
            val position = rows.indexOf(item)
            if (position >= 0) notifyItemChanged(position)
        }
    }

    /** The position of [item] among the rows, -1 when it is not shown. */
    fun positionOf(item: ListItem) = rows.indexOf(item)

    override fun getItemCount() = rows.size

    override fun getItemViewType(position: Int) = rows[position].viewType

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is PlannerScreenState) {
            holder.bound = rows[position]
            holder.bind(rows[position])
        }
    }

    abstract fun areItemsTheSame2(oldItem: ListItem, newItem: ListItem): Boolean

    abstract fun areContentsTheSame(oldItem: ListItem, newItem: ListItem): Boolean

    /** One row; [viewType] picks the holder that shows it. */
    abstract class ListItem(@JvmField val viewType: Int) {
        open fun isSameItem(other: ListItem): Boolean = this === other

        open fun isSameContent(other: ListItem): Boolean = this == other
    }

    /** The holder of one row: [bind] shows the row it is given. */
    open class PlannerScreenState(itemView: View) : RecyclerView.ViewHolder(itemView), IndexedItemContainer {
        internal var bound: ListItem? = null

        /** A row that is an [IndexedItemContainer] itself takes its buttons' indexed clicks. */
        override val listener: IndexedItemContainer.Listener?
            get() = (bound as? IndexedItemContainer)?.listener

        /** The row last bound, null before the first bind. */
        fun getItem(): ListItem? = bound

        fun boundItem(): ListItem? = bound

        /** The row last bound, under the name DispatchingClickListener kind 20 reads it by. */
        fun getBoundItem(): ListItem? = bound

        open fun bind(item: ListItem) {}
    }
}

/** A row that takes a click as a whole (DispatchingClickListener kind 20): [clickListener] gets its [data]. */
interface ClickableListItem {
    fun interface Listener {
        fun onItemClicked(data: Any?)
    }

    val clickListener: Listener?

    val data: Any?
}
