package talnolor

import androidx.lifecycle.MutableLiveData
import de.talnolor.data.GeoPoint
import de.talnolor.data.Location
import de.talnolor.maps.component.ZoomPositionBuilder

/** Camera targets the map screens use. */
object GoogleMapUtils {
    private const val GERMANY_ZOOM = 5f

    /** The whole of Germany, at [zoom] or a country-wide zoom. */
    @JvmStatic
    fun zoomOutToGermany(target: MutableLiveData<ZoomPositionBuilder?>, zoom: Float?) {
        target.postValue(ZoomPositionBuilder().setBoundsValue(GeoPoint(47.27, 5.87), GeoPoint(55.06, 15.04)).setZoomValue(zoom ?: GERMANY_ZOOM))
    }

    /** Shows [start] and [destination] (either may be null; with neither, nothing changes). */
    @JvmStatic
    fun applyLocation(target: MutableLiveData<ZoomPositionBuilder?>, animated: Boolean, start: Location?, destination: Location?) {
        val points = listOfNotNull(start?.geoPoint, destination?.geoPoint)
        if (points.isNotEmpty()) {
            target.postValue(ZoomPositionBuilder().setBoundsValue(*points.toTypedArray()).setIsAnimated(animated))
        }
    }
}
