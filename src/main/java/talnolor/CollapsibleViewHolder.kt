package talnolor

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A list row with a part that opens and closes: a tap on its header (DispatchingClickListener kind 25) toggles
 * [expandedArea].
 */
open class CollapsibleViewHolder(itemView: View, private val expandedArea: View) : RecyclerView.ViewHolder(itemView) {
    var isExpanded = false
        private set

    fun toggleExpanded() {
        isExpanded = !isExpanded
        expandedArea.visibility = if (isExpanded) View.VISIBLE else View.GONE
    }
}
