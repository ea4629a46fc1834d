package talnolor

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.maps.NetworkMapService
import haf.NetworkMapConfigs

/**
 * The rows of the network maps list: the plans of the bound service ([holder]) whose group starts with
 * [groupPrefix] (null: all), each by its name, with its group's key before it when [showGroupKey].
 * A tap on a row hands its plan to [onMapClick].
 */
class ListRenderer(
    private val groupPrefix: String?,
    private val showGroupKey: Boolean,
    private val onMapClick: (ServerInfoNetworkMap) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val holder = MapServiceHolder(NetworkMapServiceListener(this))

    /** Shown when the list could not be loaded. */
    var onError: ((ErrorData) -> Unit)? = null

    val items: List<ServerInfoNetworkMap>
        get() = holder.service?.getService()?.configs?.plans.orEmpty()
            .filter { groupPrefix == null || it.group.orEmpty().startsWith(groupPrefix) }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(TextView(parent.context).apply { setPadding(32, 24, 32, 24) }) {}

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val map = items[position]
        (viewHolder.itemView as TextView).text = if (showGroupKey) "${map.group}: ${map.name}" else map.name
        viewHolder.itemView.setOnClickListener { onMapClick(map) }
    }

    /** Renews the rows when the service's list arrives; passes its error on. */
    class NetworkMapServiceListener(val renderer: ListRenderer) : NetworkMapService.Listener {
        override fun onMapsLoaded(configs: NetworkMapConfigs) {
            renderer.notifyDataSetChanged()
        }

        override fun onError(error: ErrorData) {
            renderer.onError?.invoke(error)
        }
    }

    companion object {
        /** The payload of a refresh that only picks up the (newly bound) service. */
        const val PAYLOAD = "network_map_service"
    }
}
