/*
 * Shows a stored connection request as a history row. The row holds the start and target titles,
 * an icon chosen by whether a first via exists, the request's options text and an accessibility
 * description. Delete and favorite act directly on the history store with the item's data.
 * Subclasses may override setHistoryItem, but not the view lookup or the delete and favorite
 * actions.
 */
package de.talnolor.ui.history.view

import android.content.Context
import android.text.Html
import android.util.AttributeSet
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import de.talnolor.android.R
import de.talnolor.data.history.History
import de.talnolor.data.history.HistoryItem
import de.talnolor.data.history.asSmart
import de.talnolor.tracking.Webbug
import de.talnolor.utils.ConnectionOptionDescriptionProvider
import de.talnolor.utils.setTextAndVisibility

import talnolor.ConnectionRequestParams

open class ConnectionRequestHistoryItemView(context: Context, attrs: AttributeSet?) :
    HistoryItemView<ConnectionRequestParams>(
        context,
        attrs
    ) {
    var fromView: TextView? = null
    var toView: TextView? = null
    var optionsView: TextView? = null
    var timeView: TextView? = null
    var iconView: ImageView? = null

    init {
        inflateLayout(R.layout.haf_view_connection_request_history_item)
    }

    final override fun findViews() {
        super.findViews()
        fromView = findViewById(de.talnolor.spf.R.id.text_history_item_from)
        toView = findViewById(de.talnolor.spf.R.id.text_history_item_to)
        optionsView = findViewById(de.talnolor.spf.R.id.text_history_item_options)
        timeView = findViewById(de.talnolor.spf.R.id.text_history_item_time)
        iconView = findViewById(de.talnolor.spf.R.id.image_history_item)
    }

    final override fun deleteItem() {
        Webbug.trackEvent("history-connection-deleted")
        History.delete(currentItem.data)
    }

    final override fun toggleFavorite(button: ImageButton) {
        // Flips the current favorite flag; the button argument is not used.
        History.markAsFavorite(currentItem.data, !currentItem.isFavorite)
    }

    override fun setHistoryItem(item: HistoryItem<ConnectionRequestParams>) {
        super.setHistoryItem(item)
        // The favorite control is shown here; a subclass can hide it again after calling super.
        controlsView.setShowFavorite(true)
        val request = item.data
        var string: String?
        fromView.setTextAndVisibility(request.start?.asSmart()?.title)
        toView.setTextAndVisibility(request.target?.asSmart()?.title)
        // A via counts only when the list is non-empty and its first entry is non-null; only then
        // is the via icon used.
        if (iconView != null) {
            iconView!!.setImageResource(
                if (request.vias.size > 0 && request.vias[0] != null) R.drawable.haf_ic_connection_via else R.drawable.haf_ic_connection
            )
        }
        var optionDescription = ConnectionOptionDescriptionProvider(context, request)
        optionDescription.setShowProfileOptions(true)
        // The options text includes profile options and is rendered from HTML for display.
        optionsView.setTextAndVisibility(Html.fromHtml(optionDescription.optionsDescription))
        // Null is passed for the time text, so these rows show no time.
        timeView.setTextAndVisibility(null)
        // A second provider, without profile options turned on, supplies the plain string used in
        // the content description.
        optionDescription = ConnectionOptionDescriptionProvider(context, item.data)
        string = optionDescription.optionsDescription
        // The content description joins the start name, the target name, the options text and a
        // yes or no word for the favorite state.
        setContentDescription(
            context.getString(
                de.talnolor.spf.R.string.haf_descr_connectionrequest_history_item,
                request.start?.name,
                request.target?.name,
                string,
                context.getString(if (item.isFavorite) de.talnolor.spf.R.string.haf_yes else de.talnolor.spf.R.string.haf_no)
            )
        )
    }
}
