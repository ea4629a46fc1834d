package de.talnolor.home.view

import androidx.fragment.app.FragmentActivity
import de.talnolor.data.Location
import de.talnolor.maps.component.ZoomPositionBuilder
import talnolor.Navigation

/**
 * The home screen's map module: a small map of [location] (the current position when none is set).
 * A tap opens the map: a map screen of its own when [opensMapScreen], else the map already shown
 * (haf.ChangeObserver kind 2).
 */
interface HomeModuleMapView {
    val location: Location?
    val opensMapScreen: Boolean
    val activity: FragmentActivity
    val navigation: Navigation

    /** Shows the module's map again. */
    fun updateMapView()

    companion object {
        /** Zoom of the camera on a module's location. */
        const val LOCATION_ZOOM = 15f

        /** The camera on [location] at [LOCATION_ZOOM]. */
        @JvmStatic
        fun toZoomPosition(location: Location): ZoomPositionBuilder =
            ZoomPositionBuilder().setBoundsValue(location.geoPoint).setZoomValue(LOCATION_ZOOM)
    }
}
