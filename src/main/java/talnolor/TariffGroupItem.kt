package talnolor

/**
 * A tariff group as a row: its name and tariffs. In the group list the user selects one group at a
 * time ([selected]; [listener] is the list the row belongs to); in a tariff list the group's tariffs
 * show while it is [expanded].
 */
class TariffGroupItem(val name: String?, val tariffs: List<TariffDefinition>) : ListAdapter.ListItem(0) {
    var selected = false
        set(value) {
            field = value
            onChanged?.invoke()
        }

    var listener: TariffGroupListFragment.GroupListener? = null

    private var expandedState = false

    /** Called when [selected] or [expanded] is set; the row showing the group sets it to show the change. */
    var onChanged: (() -> Unit)? = null

    val expanded: Boolean
        get() = expandedState

    fun setExpanded(expanded: Boolean) {
        expandedState = expanded
        onChanged?.invoke()
    }
}
