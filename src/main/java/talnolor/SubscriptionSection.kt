package talnolor

import android.view.View

/**
 * One section of the push centre: a title row, a row per subscription ([toRow] makes it), the
 * button adding one ([addText]; none when null) and a spacer. [index] orders the sections. The
 * rows' actions go to [callbacks]; one expanded row at a time over all sections. A row's long click
 * (LongClickListener, its content the row) opens its menu.
 */
class SubscriptionSection<T>(
    val title: String,
    val addText: String?,
    private val toRow: (T) -> SubscriptionItem,
    val callbacks: Callbacks<T>,
    val index: Int,
) : ItemLongClickCallback {
    /** The group showing this section, once it was added to one. */
    var group: SectionGroups.Composite? = null
    private var items: List<T> = emptyList()
    private var itemRows: List<SubscriptionItem> = emptyList()
    private val header = HeaderItem(title)
    private val footer = addText?.let { FooterItem(it, View.OnClickListener { callbacks.onAddClick() }) }
    private val spacer = object : ListAdapter.ListItem(4) {}

    /**
     * Shows [newItems]; the one of [target] is selected and expanded, a row that was expanded
     * stays so. The callbacks get the new entries.
     */
    fun setItems(newItems: List<T>, target: SubscriptionListEntry?) {
        val wasExpanded = itemRows.filter { it.expanded }.map { it.getSubscription() }
        items = newItems
        itemRows = newItems.map { item ->
            toRow(item).also { row ->
                row.section = this
                row.expanded = row.getSubscription() in wasExpanded || row.getSubscription() == target?.key
            }
        }
        itemRows.lastOrNull()?.dividerVisible = false
        notifyChanged()
        val entries = ArrayList<SubscriptionListEntry>()
        for (row in itemRows) {
            entries.add(SubscriptionListEntry(row.getSubscription(), row, row.getSubscription() == target?.key))
        }
        callbacks.onItemsCreated(entries)
    }

    fun rows(): List<ListAdapter.ListItem> = listOf(header) + itemRows + listOfNotNull(footer, spacer)

    /** Collapses every row of this section. */
    fun collapse() {
        if (itemRows.any { it.expanded }) {
            itemRows.forEach { it.expanded = false }
            notifyChanged()
        }
    }

    /** Expands [row] (the other sections collapse) or collapses it. */
    fun toggle(row: SubscriptionItem) {
        val expand = !row.expanded
        itemRows.forEach { it.expanded = false }
        row.expanded = expand
        if (expand) callbacks.onSectionExpanded(this) else callbacks.onTargetCleared()
        notifyChanged()
    }

    fun open(row: SubscriptionItem) = itemOf(row)?.let { callbacks.onItemOpen(it) }

    fun edit(row: SubscriptionItem) = itemOf(row)?.let { callbacks.onItemEdit(it) }

    fun click(row: SubscriptionItem) = itemOf(row)?.let { callbacks.onItemClick(it) }

    fun menu(row: SubscriptionItem) = itemOf(row)?.let { callbacks.onItemMenu(it) }

    fun delete(row: SubscriptionItem) = itemOf(row)?.let { callbacks.onItemDelete(it) }

    override fun onItemLongClick(content: Any?) {
        (content as? SubscriptionItem)?.let { menu(it) }
    }

    private fun itemOf(row: SubscriptionItem): T? = itemRows.indexOf(row).takeIf { it >= 0 }?.let { items[it] }

    private fun notifyChanged() {
        val group = group
        if (group != null && this in group.children) {
            group.notifyChanged()
            // Rows opened or closed are the same items as before: the list binds them again itself.
            (group.listener as? ListAdapter)?.rebind(itemRows)
        }
    }

    /** What a section's rows and its add button do. */
    interface Callbacks<T> {
        fun onAddClick()

        fun onItemOpen(item: T)

        fun onItemEdit(item: T)

        fun onItemClick(item: T)

        fun onItemMenu(item: T)

        fun onItemDelete(item: T)

        /** The rows made for new items; the selected one's entry says so. */
        fun onItemsCreated(entries: ArrayList<SubscriptionListEntry>)

        /** The selected row was collapsed. */
        fun onTargetCleared()

        /** A row of [section] was expanded. */
        fun onSectionExpanded(section: SubscriptionSection<*>?)
    }
}
