package talnolor

import android.content.Context
import android.view.View
import android.widget.TextView
import de.talnolor.data.Location
import de.talnolor.ui.view.CustomListView

/**
 * A message list: the messages of [data] (when it holds messages, or is a location with messages) that carry one
 * of [tags] and are not hidden, one text row each (head, else text). As a header's details it shows those of the
 * location [bind] gives it.
 */
class TariffDetailsAdapter<T>(private val context: Context, private val tags: List<String>, data: T?) : CustomListAdapter(), DetailsAccessory {
    var items: List<HimMessage> = messagesOf(data)
        private set

    private fun messagesOf(data: Any?): List<HimMessage> = when (data) {
        is MessageHolder -> (0 until data.messageCount).map { data.getMessage(it) }
        is Location -> data.messages.orEmpty()
        else -> emptyList()
    }.filter { m -> !m.isHidden && m.tags.any { it in tags } }

    override fun bind(location: Location) {
        items = messagesOf(location)
        notifyDataChanged()
    }

    override fun createEmptyView(listView: CustomListView): View? = null

    override fun getItemView(listView: CustomListView, position: Int): View =
        TextView(context).apply { text = items[position].head ?: items[position].text }

    override fun getItemCount(): Int = items.size
}
