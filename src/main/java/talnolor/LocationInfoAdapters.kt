package talnolor

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import de.talnolor.data.Location
import de.talnolor.ui.view.CustomListView
import haf.ConnectionInfoVO
import haf.EditusInfo
import haf.ExternalLink

/** The info texts of the location set last, one row each; [update] takes them anew. */
class LocationInfoTextAdapter(private val context: Context) : CustomListAdapter() {
    private var location: Location? = null
    private var texts: List<String> = emptyList()

    fun setLocation(location: Location?) {
        this.location = location
    }

    fun update() {
        texts = location?.infotexts.orEmpty().mapNotNull { it.txtN?.takeIf { text -> text.isNotEmpty() } }
        notifyDataChanged()
    }

    fun getCount(): Int = texts.size

    override fun getItemCount(): Int = texts.size

    override fun getItemView(listView: CustomListView, position: Int): View =
        TextView(listView.context).apply { text = texts[position] }

    override fun createEmptyView(listView: CustomListView): View? = null
}

/** The external [links] offered for [location]; a row opens its link. */
class LocationLinkAdapter(val context: Context) : CustomListAdapter() {
    var location: Location? = null
    var links: List<ExternalLink> = emptyList()

    fun update() = notifyDataChanged()

    override fun getItemCount(): Int = links.size

    override fun getItemView(listView: CustomListView, position: Int): View {
        val link = links[position]
        return TextView(listView.context).apply {
            text = link.title
            setOnClickListener { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link.url))) }
        }
    }

    override fun createEmptyView(listView: CustomListView): View? = null
}

/** The line disruptions at a location: each message's head and text. */
class DisruptionAdapter(private val context: Context) : CustomListAdapter() {
    var items: List<ConnectionInfoVO> = emptyList()

    fun update() = notifyDataChanged()

    override fun getItemCount(): Int = items.size

    override fun getItemView(listView: CustomListView, position: Int): View {
        val message = items[position]
        return TextView(listView.context).apply { text = listOfNotNull(message.head, message.text).joinToString("\n") }
    }

    override fun createEmptyView(listView: CustomListView): View? = null
}

/**
 * The directory details of a location the info screen shows: its description and web address
 * from the server make its directory entry ([editus]); the server gives no postal address or icon.
 */
class LocationInfoDetails(location: Location?) {
    val editus = EditusInfo(location?.description, null, null, location?.websiteURL, null)
}
