package talnolor

import android.os.Bundle
import de.talnolor.data.Location
import de.talnolor.utils.getLocation

/** A location search's answer as the opener reads it: the [bundle] set as result and the [location] picked in it. */
class LocationSearchResult {
    var bundle: Bundle = Bundle()

    val location: Location
        get() = bundle.getLocation("LocationSearch.ResultLocation")!!
}
