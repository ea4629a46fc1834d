package de.talnolor.maps.component

import de.talnolor.data.GeoPoint

/** Where the camera goes: the points to show, the zoom (null = keep) and whether it moves animated. */
class ZoomPositionBuilder {
    var bounds: List<GeoPoint> = emptyList()
        private set
    var zoom: Float? = null
        private set
    var animated = false
        private set

    fun setBoundsValue(vararg points: GeoPoint?) = apply { bounds = points.filterNotNull() }

    fun setZoomValue(zoom: Float?) = apply { this.zoom = zoom }

    fun setIsAnimated(animated: Boolean) = apply { this.animated = animated }
}
