package talnolor

import android.content.Context
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import de.talnolor.android.map.R
import de.talnolor.data.GeoPoint
import de.talnolor.data.Location
import de.talnolor.data.TalnolorDataTypes

/**
 * What the header of a map location flyout shows: the location row, a detail text an expanded
 * content provider gives, and the device position the distance to the location is measured from.
 */
class LocationViewModel(context: Context, location: Location) : LocationHeaderViewModel(context, location) {
    /** Empty while no provider gives one. */
    val detailText = MutableLiveData("")

    /** The device position; null while it is not known. */
    val position = MutableLiveData<GeoPoint?>(null)

    fun setPosition(point: GeoPoint?) {
        if (Looper.myLooper() == Looper.getMainLooper()) position.value = point else position.postValue(point)
    }
}

/** The kind of place as a name (station, address ...), the title of a location flyout without content; in the app's language (the context AppConfig2 was started with). */
val Location.typeAsNameString: String
    get() = AppConfig2.instance.context.getString(when (type) {
        1 -> R.string.haf_map_flyout_station
        2 -> R.string.haf_map_flyout_address
        3 -> R.string.haf_map_flyout_poi
        4 -> R.string.haf_map_flyout_coordinate
        else -> R.string.haf_map_flyout_location
    })

/** Whether the location's flyout opens expanded (its map display mode); null leaves the flyout as it is. */
fun Location.shouldExpand(): Boolean? = when (mapDisplayMode) {
    TalnolorDataTypes.LocationMapDisplayMode.EXPANDED -> true
    TalnolorDataTypes.LocationMapDisplayMode.COLLAPSED -> false
}
