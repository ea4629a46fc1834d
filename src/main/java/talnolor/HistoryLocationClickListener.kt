/*
 * Adapts a history list's item click to a plain location callback. Each click is tracked as a
 * favorite or a history selection, following the item's favorite flag, and then the item's
 * location is passed to onLocationClick.
 */
package talnolor

import de.talnolor.data.Location
import de.talnolor.data.history.HistoryItem
import de.talnolor.data.history.SmartLocation
import de.talnolor.tracking.Webbug
import de.talnolor.ui.history.view.HistoryItemView

class HistoryLocationClickListener(val onLocationClick: (Location) -> Unit) :
    HistoryListAdapter.ItemClickListener<SmartLocation> {
    override fun onItemClick(view: HistoryItemView<*>, historyItem: HistoryItem<SmartLocation>) {
        Webbug.trackEvent(if (historyItem.isFavorite) "favorite-location-selected" else "history-location-selected")
        onLocationClick(historyItem.data.location)
    }
}
