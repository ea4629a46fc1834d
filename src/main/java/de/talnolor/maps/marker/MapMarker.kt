package de.talnolor.maps.marker

import de.talnolor.maps.LocationParams
import de.talnolor.maps.NearbyJourneyParams

/** A marker placed on a map component for [params]: the renderer's marker interface. */
interface MapMarker {
    val params: LocationParams

    /** Where the marker is drawn among the others: higher over lower; at first the params' z index. */
    val zIndex: Float

    fun setZIndex(zIndex: Float)

    /** The journey of a live map vehicle's marker; null for other markers. */
    fun getJourneyParams(): NearbyJourneyParams? = params as? NearbyJourneyParams
}
