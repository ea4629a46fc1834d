package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import de.talnolor.data.GeoPoint
import de.talnolor.data.Location
import de.talnolor.utils.GeoUtils
import de.talnolor.utils.StringUtils

/**
 * The distance from the device to a [location] of a list row ("850 m"); empty while either position is
 * unknown.
 */
class FavoriteAndDistanceView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {
    /** Listens to a row's favourite and distance (no call reaches it here). */
    interface Listener

    var location: Location? = null
        set(value) {
            field = value
            updateDistance()
        }
    private var currentLocation: GeoPoint? = null

    fun setCurrentLocation(point: GeoPoint?) {
        currentLocation = point
        updateDistance()
    }

    private fun updateDistance() {
        val from = currentLocation
        val to = location?.geoPoint
        text = if (from == null || to == null) "" else StringUtils.getFormattedDistance(context, GeoUtils.distance(from, to))
    }
}
