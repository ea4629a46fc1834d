/*
 * Shows a stored location as a history row through a LocationView view model. It then asks a
 * position resolver for the last known position, passing a callback built with this view and the
 * same view model. Delete removes the location from history; favorite toggling does nothing here.
 */
package de.talnolor.ui.history.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageButton

import de.talnolor.android.R
import de.talnolor.data.history.History
import de.talnolor.data.history.HistoryItem
import de.talnolor.data.history.SmartLocation
import de.talnolor.tracking.Webbug
import de.talnolor.ui.view.LocationView
import de.talnolor.utils.SimpleCurrentPositionResolver

import talnolor.HistoryLocationItem
import talnolor.LastPositionCallback

open class LocationHistoryItemView(context: Context, attrs: AttributeSet?) :
    HistoryItemView<SmartLocation>(context, attrs) {
    lateinit var locationView: LocationView
    /**
     * Each row gets its own resolver, created from the view's context.
     */
    var positionResolver = SimpleCurrentPositionResolver(context)

    init {
        inflateLayout(R.layout.haf_view_history_item)
    }

    final override fun findViews() {
        super.findViews()
        locationView = findViewById(R.id.location_cell_view)
    }

    final override fun deleteItem() {
        Webbug.trackEvent("history-location-deleted")
        History.delete(currentItem.data.location)
    }

    final override fun toggleFavorite(button: ImageButton) {
        // No favorite here
    }

    override fun setHistoryItem(item: HistoryItem<SmartLocation>) {
        super.setHistoryItem(item)
        val location = item.data.location
        val viewModel = HistoryLocationItem(location, context, false)
        locationView.setViewModel(viewModel)
        // The callback gets the same view model the LocationView shows, so a resolved position can
        // update that model.
        positionResolver.getLastPosition(LastPositionCallback(1, this, viewModel))
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
