package talnolor

import android.content.Intent
import android.content.Context
import android.view.View
import de.talnolor.ui.view.CustomListView
import de.talnolor.utils.AppUtils

/** Opens the first link of a tapped message of a message list; a message without links does nothing. */
class TariffItemClickListener(private val context: Context) : CustomListView.OnItemClickListener {
    override fun onItemClick(position: Int, view: View, listView: CustomListView) {
        val message = (listView.adapter as? TariffDetailsAdapter<*>)?.items?.getOrNull(position) ?: return
        if (message.urlCount > 0) {
            AppUtils.viewUrl(context, message.getUrl(0), Intent.FLAG_ACTIVITY_NEW_TASK)
        }
    }
}
