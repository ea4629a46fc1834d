package talnolor

import android.view.ViewGroup
import android.widget.CheckedTextView
import androidx.recyclerview.widget.RecyclerView

/**
 * The tariff groups of a group list as rows to choose from, each checked while selected.
 * [groupClickCallback] scrolls the list to a clicked group.
 */
class TariffGroupAdapter(private val groups: List<TariffGroupItem>) : RecyclerView.Adapter<TariffGroupAdapter.GroupViewHolder>() {
    var groupClickCallback: Any? = null

    override fun getItemCount() = groups.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupViewHolder {
        val row = CheckedTextView(parent.context)
        val attrs = parent.context.obtainStyledAttributes(intArrayOf(android.R.attr.listChoiceIndicatorSingle))
        row.checkMarkDrawable = attrs.getDrawable(0)
        attrs.recycle()
        row.minHeight = (48 * parent.resources.displayMetrics.density).toInt()
        return GroupViewHolder(row)
    }

    override fun onBindViewHolder(holder: GroupViewHolder, position: Int) {
        holder.bind(groups[position])
    }

    /** The row of one group; a selection change of its group shows at once. */
    inner class GroupViewHolder(private val row: CheckedTextView) : ListAdapter.PlannerScreenState(row) {
        val adapter: TariffGroupAdapter
            get() = this@TariffGroupAdapter

        init {
            row.setOnClickListener(ClickActionListener(27, this))
        }

        override fun bind(item: ListAdapter.ListItem) {
            (boundItem() as TariffGroupItem?)?.onChanged = null
            bound = item
            val group = item as TariffGroupItem
            row.text = group.name
            row.isChecked = group.selected
            group.onChanged = { row.isChecked = group.selected }
        }
    }
}
