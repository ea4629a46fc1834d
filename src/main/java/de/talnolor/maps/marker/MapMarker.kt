package de.talnolor.maps.marker

import de.talnolor.maps.LocationParams

/** A marker placed on a map component for [params]. */
class MapMarker(val params: LocationParams) {
    var zIndex: Float = params.zIndex
        private set

    fun setZIndex(zIndex: Float) {
        this.zIndex = zIndex
    }
}
