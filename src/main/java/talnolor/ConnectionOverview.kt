package talnolor

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** Parts of the trip planner's overview of connections. */
object ConnectionOverview {
    /**
     * The connections of one cluster: [COLLAPSED_COUNT] of them, and all once expanded. The last row is the
     * "more"/"less" button (DispatchingClickListener kind 16), which flips [isExpanded] and tells [expandListener].
     */
    class ClusterAdapter(private val connections: List<Connection>, private val title: (Connection) -> CharSequence) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        fun interface ExpandListener {
            fun onExpandChanged(expanded: Boolean)
        }

        var isExpanded = false
        var expandListener: ExpandListener? = null

        private val shownCount get() = if (isExpanded) connections.size else minOf(connections.size, COLLAPSED_COUNT)

        override fun getItemCount() = shownCount + 1

        override fun getItemViewType(position: Int) = if (position == shownCount) 1 else 0

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(TextView(parent.context)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val view = holder.itemView as TextView
            if (position == shownCount) {
                view.setText(if (isExpanded) de.talnolor.spf.R.string.haf_cluster_less else de.talnolor.spf.R.string.haf_cluster_more)
                view.setOnClickListener(DispatchingClickListener(16, this))
            } else {
                view.text = title(connections[position])
                view.setOnClickListener(null)
            }
        }
    }

    const val COLLAPSED_COUNT = 3

    /** A planner screen with a selected item: a [ConnectionGroupItem], or null when none is. */
    interface PlannerScreen {
        fun getSelectedItem(): Any?
    }

    /** The overview's entry of a group of connections; [groupId] keys OverviewViewModel.connectionGroups. */
    class ConnectionGroupItem(val groupId: String?)
}
