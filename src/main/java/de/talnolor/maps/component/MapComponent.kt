package de.talnolor.maps.component

import androidx.fragment.app.Fragment
import de.talnolor.data.GeoPoint
import de.talnolor.maps.LocationParams
import de.talnolor.maps.MapShape
import de.talnolor.maps.TileUrlProvider
import de.talnolor.maps.data.MapConfiguration
import de.talnolor.maps.marker.MapMarker

/**
 * A map as the app's code uses it, whatever draws it: its fragment, markers, shapes, tile layers,
 * the camera, marker, map and shape clicks. MapComponentFactory creates one by class name for the map style.
 */
abstract class MapComponent {
    var configuration: MapConfiguration? = null
        private set

    /** Called once on a new component, before its fragment is shown. */
    open fun configure(configuration: MapConfiguration) {
        this.configuration = configuration
    }

    private var loaded = false
    private val waiting = mutableListOf<Runnable>()

    /** Runs [action] now when the map is loaded, else as soon as it is. */
    fun runWhenMapIsLoaded(action: Runnable) {
        if (loaded) action.run() else waiting += action
    }

    /** The map is ready: runs what waited for it, in order. */
    protected fun onMapLoaded() {
        loaded = true
        waiting.toList().also { waiting.clear() }.forEach(Runnable::run)
    }

    abstract fun getMapFragment(): Fragment

    abstract fun addMarker(params: LocationParams): MapMarker

    abstract fun removeMarker(marker: MapMarker)

    abstract fun addShape(shape: MapShape)

    abstract fun removeShape(shape: MapShape)

    abstract fun addLayer(provider: TileUrlProvider)

    abstract fun removeLayer(provider: TileUrlProvider)

    /** Centres the map on [center] at [zoom]. */
    abstract fun moveCamera(center: GeoPoint, zoom: Float)

    /** Called with the tapped marker. */
    abstract fun setOnMarkerClickListener(listener: ((MapMarker) -> Unit)?)

    /** Called with the point tapped on the map (not on a marker). */
    abstract fun setOnMapClickListener(listener: ((GeoPoint) -> Unit)?)

    /** Called with the tapped shape (a geo feature's geometry ...). */
    abstract fun setOnShapeClickListener(listener: ((MapShape) -> Unit)?)
}
