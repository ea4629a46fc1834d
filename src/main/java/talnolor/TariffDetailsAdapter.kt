package talnolor

import android.content.Context
import android.view.View
import android.widget.TextView
import de.talnolor.ui.view.CustomListView

/**
 * A message list: the messages of [data] (when it holds messages) that carry one of [tags] and are
 * not hidden, one text row each (head, else text).
 */
class TariffDetailsAdapter<T>(private val context: Context, tags: List<String>, data: T?) : CustomListAdapter() {
    val items: List<HimMessage> = (data as? MessageHolder)?.let { holder ->
        (0 until holder.messageCount).map { holder.getMessage(it) }.filter { m -> !m.isHidden && m.tags.any { it in tags } }
    } ?: emptyList()

    override fun createEmptyView(listView: CustomListView): View? = null

    override fun getItemView(listView: CustomListView, position: Int): View =
        TextView(context).apply { text = items[position].head ?: items[position].text }

    override fun getItemCount(): Int = items.size
}
