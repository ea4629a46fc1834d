package de.talnolor.maps.marker

import de.talnolor.maps.LocationParams
import de.talnolor.maps.NearbyJourneyParams

/** A marker placed on a map component for [params]. */
class MapMarker(val params: LocationParams) {
    var zIndex: Float = params.zIndex
        private set

    fun setZIndex(zIndex: Float) {
        this.zIndex = zIndex
    }

    /** The journey of a live map vehicle's marker; null for other markers. */
    fun getJourneyParams(): NearbyJourneyParams? = params as? NearbyJourneyParams
}
