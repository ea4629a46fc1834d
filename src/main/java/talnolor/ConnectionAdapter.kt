package talnolor

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.spf.R
import de.talnolor.ui.view.ConnectionView

/**
 * The rows of the connection overview: a header to ask for earlier connections, the connections
 * of the shown group (and of each switched-on sub group under its name), and a footer to ask for
 * later ones. The overview screen builds the item tree ([items], [setRootItem]) and feeds each
 * group's connections through [setConnections].
 */
class ConnectionAdapter(
    val context: Context,
    val viewModel: OverviewViewModel,
    val lifecycleOwner: LifecycleOwner,
    /** Opened for a push interval (abo): the connections are only looked at, not paged. */
    val forAbo: Boolean,
    private val connectionListener: ConnectionAdapterListener,
    private val pageListener: ConnectionAdapterListener
) : RecyclerView.Adapter<ConnectionAdapter.ConnectionHolder>() {

    /** A node of the item tree; [groupId] names the group it belongs to. */
    open class Item(val groupId: String?) {
        var isActive = false
            private set
        val children = ArrayList<Item>()

        fun setActive(active: Boolean) {
            isActive = active
        }

        fun addChild(item: Item) {
            children.add(item)
        }
    }

    /** A group (the root) or the header row above its connections. */
    class GroupItem(groupId: String) : Item(groupId)

    class SubGroupItem(val subGroup: OverviewViewModel.SubGroup) : Item(subGroup.id)

    class FooterItem(groupId: String) : Item(groupId)

    /** One connection row. */
    class ConnectionEntry(val connection: Connection, groupId: String?) : Item(groupId)

    inner class ConnectionHolder(view: View) : RecyclerView.ViewHolder(view) {
        private var bound: Item? = null

        fun getBoundItem() = bound

        fun bind(item: Item) {
            bound = item
            val text = itemView.findViewById<TextView>(R.id.text_connection_row)
            // A connection's times and tariff link are the row's (ConnectionView, StopTimeBinder); other rows have none.
            itemView.findViewById<View>(R.id.layout_connection_times).visibility = if (item is ConnectionEntry) View.VISIBLE else View.GONE
            if (item is ConnectionEntry) {
                (itemView as ConnectionView).setConnection(viewModel.requestParams.value, item.connection, connectionListener)
            } else {
                itemView.findViewById<View>(R.id.text_connection_tariff_link).visibility = View.GONE
            }
            text.text = when (item) {
                is ConnectionEntry -> describe(item.connection)
                headerItem -> context.getString(R.string.haf_conn_earlier)
                footerItem -> context.getString(R.string.haf_conn_later)
                else -> item.groupId
            }
            itemView.isEnabled = settings?.flag != true
            itemView.setOnClickListener {
                when (val clicked = bound) {
                    is ConnectionEntry -> ActionClickListener2(7, this, connectionListener).onClick(itemView)
                    headerItem -> pageListener.onPageRequest(RequestAction.EARLIER)
                    footerItem -> pageListener.onPageRequest(RequestAction.LATER)
                    else -> {}
                }
            }
        }
    }

    /** The flattened rows, as shown. */
    private val rows = ArrayList<Item>()
    private val connections = HashMap<String, List<Connection>>()
    private var rootItem: Item? = null

    val items = ArrayList<Item>()
    var headerItem: Item? = null
    var footerItem: Item? = null
    var currentGroup: Item? = null
    val groupObservers = HashMap<String, Observer<in List<Connection>>>()
    var groupStateObserver: Observer<in Boolean>? = null
    /** Whether earlier (header) and later (footer) can be asked for. */
    var headerAvailable = false
    var footerAvailable = false

    /** How the rows are bound: while [flag] is set (the shown group loads), they take no clicks. */
    class Settings {
        var flag = false
    }

    var settings: Settings? = Settings()

    /** Binds the rows again with [settings] (FlagUpdateLambda stores the group's loading state in them). */
    fun applySettings(settings: Settings) {
        this.settings = settings
        update()
    }

    fun setRootItem(item: Item) {
        rootItem = item
        update()
    }

    fun setConnections(groupId: String, list: List<Connection>?) {
        connections[groupId] = list.orEmpty()
        update()
    }

    /** The perl penalty editor is a developer tool of the server's routing; this app has none to show. */
    fun showPenaltyEditor() {}

    /**
     * Rebuilds the rows from the tree: the header only while earlier ones can be asked for (and not
     * for an abo), the root group's connections, each active sub group with its connections, the
     * footer likewise.
     */
    fun update() {
        rows.clear()
        val root = rootItem
        if (root != null) {
            for (child in root.children) {
                when (child) {
                    headerItem -> if (headerAvailable && !forAbo) rows.add(child)
                    footerItem -> if (footerAvailable && !forAbo) rows.add(child)
                    is SubGroupItem -> if (child.isActive) {
                        rows.add(child)
                        connections[child.subGroup.id].orEmpty().mapTo(rows) { ConnectionEntry(it, child.groupId) }
                    }
                    else -> {}
                }
                if (child === headerItem) {
                    connections[root.groupId].orEmpty().mapTo(rows) { ConnectionEntry(it, root.groupId) }
                }
            }
        }
        notifyDataSetChanged()
    }

    override fun getItemCount() = rows.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ConnectionHolder(LayoutInflater.from(parent.context).inflate(R.layout.haf_view_connection_row, parent, false))

    override fun onBindViewHolder(holder: ConnectionHolder, position: Int) {
        this.holder = holder
        holder.bind(rows[position])
    }

    /** Data for the rows beside the connections ([ConnectionDataEvent]); the row bound last is bound again with it. */
    var data: Any? = null
    var holder: ConnectionHolder? = null

    companion object {
        @JvmStatic
        fun bind(holder: ConnectionHolder, binding: ConnectionBinding) = binding.bind(holder)
    }

    /** "8 min · 1 change · U1, S2" (the times are the row's time views). */
    private fun describe(connection: Connection): String {
        val lines = (0 until connection.sectionCount).map { connection.getSection(it) }
            .filterIsInstance<ConnectionPartSection>().mapNotNull { it.product?.name }
        val changes = maxOf(connection.trainCount - 1, 0)
        return context.getString(
            R.string.haf_conn_row,
            connection.duration,
            context.resources.getQuantityString(R.plurals.haf_conn_changes, changes, changes),
            lines.joinToString(", ")
        )
    }
}

/** New data for the rows of an overview. */
class ConnectionDataEvent(val data: Any?)

/** Binds a row of [adapter] again with the item it shows. */
class ConnectionBinding(val adapter: ConnectionAdapter) {
    fun bind(holder: ConnectionAdapter.ConnectionHolder) {
        holder.getBoundItem()?.let { holder.bind(it) }
    }
}
