package talnolor

import de.talnolor.positioning.GeoPositioning

/** Hears the device position a request looked up; null when there is none. */
fun interface Callback4 {
    fun onLocationResult(position: GeoPositioning?)
}
