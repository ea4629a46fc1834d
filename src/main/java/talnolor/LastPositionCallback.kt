package talnolor

import de.talnolor.positioning.GeoPositioning
import de.talnolor.positioning.LocationService
import de.talnolor.ui.history.view.LocationHistoryItemView

/**
 * Takes the device's last known position for the row that asked for it; [kind] picks the row:
 * 1: a location history row ([target] a LocationHistoryItemView, [model] the HistoryLocationItem it shows) shows
 * its location's distance from the position.
 */
class LastPositionCallback(private val kind: Int, private val target: Any, private val model: Any?) : LocationService.LastLocationCallback {
    override fun set(position: GeoPositioning?) {
        when (kind) {
            1 -> {
                val view = target as LocationHistoryItemView
                val item = model as HistoryLocationItem
                item.currentPosition = position?.point
                // Only while the row still shows this item (rows are reused for other entries).
                if (view.locationView.locationModel === item) view.locationView.update()
            }
        }
    }
}
