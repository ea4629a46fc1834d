package talnolor

import android.content.Context
import android.view.ViewGroup
import android.widget.ToggleButton
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.app.ConnectionGroupStates

/**
 * The overview's connection groups in group mode 2: toggles, one per group, in a grid of
 * [layoutColumns], and the list of the groups shown over the overview while a toggle is open.
 */
class ConnectionGroupAdapters(val context: Context, val viewModel: OverviewViewModel, val owner: LifecycleOwner) {
    val layoutColumns = 2

    /** Listens to a group entry's clicks; the adapters it stands for select the group. */
    interface Listener

    /** Groups by id; a toggle opens or closes its group and tells [changeCallback]. */
    inner class GroupAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        val groups = ArrayList<String>()
        var changeCallback: Runnable? = null
        /** Told whether any group is open, so the group list shows. */
        var toggleVisibilityObserver: ((Boolean) -> Unit)? = null

        fun addGroup(id: String) {
            groups.add(id)
            notifyItemInserted(groups.size - 1)
        }

        override fun getItemCount() = groups.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(ToggleButton(parent.context)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val id = groups[position]
            (holder.itemView as ToggleButton).apply {
                setOnCheckedChangeListener(null)
                text = id
                textOn = id
                textOff = id
                isChecked = ConnectionGroupStates.getInstance().isOpened(id) == true
                setOnCheckedChangeListener { _, open ->
                    ConnectionGroupStates.getInstance().setOpened(id, open)
                    changeCallback?.run()
                    toggleVisibilityObserver?.invoke(groups.any { ConnectionGroupStates.getInstance().isOpened(it) == true })
                }
            }
        }
    }

    /** The entry (button) of one group; a click on it chooses its group when it has a [listener]. */
    class GroupEntry(var listener: Listener?)

    val groupToggleAdapter = GroupAdapter()
    val connectionListAdapter: GroupAdapter? = GroupAdapter()

    /** Opens the group [id] and closes the others, so the chosen group alone shows as open. */
    fun selectGroup(id: String) {
        for (group in groupToggleAdapter.groups) ConnectionGroupStates.getInstance().setOpened(group, group == id)
        groupToggleAdapter.changeCallback?.run()
    }
}
