package talnolor

import de.talnolor.maps.component.ZoomPositionBuilder
import de.talnolor.positioning.GeoPositioning
import de.talnolor.positioning.LocationService

/** Hears the last known position; kind 1 expects a [BookingMapFragment] and zooms its map to it. */
class LastLocationCallback(private val kind: Int, private val target: Any) : LocationService.LastLocationCallback {
    override fun set(position: GeoPositioning?) {
        when (kind) {
            else -> {
                // Without a known position the map stays as it is.
                val point = position?.point ?: return
                (target as BookingMapFragment).mapViewModel?.zoomTarget?.postValue(ZoomPositionBuilder().setBoundsValue(point).setIsAnimated(true))
            }
        }
    }
}
