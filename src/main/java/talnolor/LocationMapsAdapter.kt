package talnolor

import android.content.Context
import android.view.View
import android.widget.TextView
import de.talnolor.ui.view.CustomListView

/** The network maps of a location: one row with its name each. */
class LocationMapsAdapter(private val context: Context?, val items: MutableList<ServerInfoNetworkMap>) : CustomListAdapter() {
    override fun getItemCount(): Int = items.size

    override fun getItemView(listView: CustomListView, position: Int): View =
        TextView(listView.context).apply { text = items[position].name }

    override fun createEmptyView(listView: CustomListView): View? = null
}
