/*
 * Shows one stored departure-board request in a history row and routes its delete and favourite
 * buttons to History with the entry's request parameters.
 */
package de.talnolor.ui.history.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageButton

import de.talnolor.android.R
import de.talnolor.data.history.History
import de.talnolor.data.history.HistoryItem
import de.talnolor.ui.view.LocationView

import talnolor.HistoryLocationItem
import talnolor.StationTableRequestParams

/** A row of the departure board's history tabs: the requested station, with favourite and delete. */
class StationTableRequestHistoryItemView(context: Context, attrs: AttributeSet?) :
    HistoryItemView<StationTableRequestParams>(context, attrs) {
    lateinit var locationView: LocationView

    init {
        // inflateLayout ends by calling findViews, so locationView is assigned here, before any
        // setHistoryItem can use it.
        inflateLayout(R.layout.haf_view_history_item)
    }

    override fun findViews() {
        super.findViews()
        locationView = findViewById(R.id.location_cell_view)
    }

    override fun deleteItem() = History.delete(currentItem.data)

    /**
     * Sends the negation of the entry's stored state; the button itself is not touched here, since
     * its selected state is set in setHistoryItem.
     */
    override fun toggleFavorite(button: ImageButton) = History.markAsFavorite(currentItem.data, !currentItem.isFavorite)

    override fun setHistoryItem(item: HistoryItem<StationTableRequestParams>) {
        super.setHistoryItem(item)
        controlsView.setShowFavorite(true)
        // Without a location the cell is not updated and keeps whatever it showed before.
        item.data.location?.let { locationView.setViewModel(HistoryLocationItem(it, context, true)) }
    }
}
