package de.talnolor.tariff.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.spf.R
import talnolor.ClickActionListener
import talnolor.TariffGroupItem

/**
 * The row of a tariff group in a tariff list: the group's name, an icon that expands or collapses it,
 * and, while it is expanded, its tariffs with their prices.
 */
class TariffInfoViewHolder(parent: ViewGroup) :
    RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.haf_view_tariff_group, parent, false)) {
    @JvmField
    val expandIcon: ImageView = itemView.findViewById(R.id.image_tariff_group_expand)
    private val nameView: TextView = itemView.findViewById(R.id.text_tariff_group_name)
    private val tariffsView: TextView = itemView.findViewById(R.id.text_tariff_group_tariffs)
    private var item: TariffGroupItem? = null

    init {
        expandIcon.setOnClickListener(ClickActionListener(14, this))
    }

    /** The group last bound, null before the first bind. */
    fun boundItem(): TariffGroupItem? = item

    fun bind(group: TariffGroupItem) {
        item?.onChanged = null
        item = group
        nameView.text = group.name
        tariffsView.text = group.tariffs.joinToString("\n") { listOfNotNull(it.title, it.price).joinToString("  ") }
        showExpanded(group.expanded)
        group.onChanged = { showExpanded(group.expanded) }
    }

    private fun showExpanded(expanded: Boolean) {
        tariffsView.visibility = if (expanded) View.VISIBLE else View.GONE
        updateExpandIcon(expandIcon, expanded)
    }

    companion object {
        /** Shows the collapse icon on an expanded group, the expand icon on a collapsed one. */
        @JvmStatic
        fun updateExpandIcon(icon: ImageView, expanded: Boolean) {
            icon.setImageResource(if (expanded) R.drawable.haf_ic_collapse else R.drawable.haf_ic_expand)
        }
    }
}
