package talnolor

import android.os.Bundle
import de.talnolor.app.dataflow.FragmentResultManager
import de.talnolor.data.Location
import de.talnolor.utils.putLocation

/**
 * Hands a location picked on the map on as a location search's result: set under [requestKey]
 * ("LocationSearch.ResultLocation"), with [index] as its request code ("LocationSearch.RequestCode"),
 * as the location search itself sets it.
 */
class LocationSearchResultCallback(private val requestKey: String, private val index: Int) {
    fun onLocationPicked(location: Location) {
        FragmentResultManager.setResult(Bundle().apply {
            putLocation("LocationSearch.ResultLocation", location)
            putInt("LocationSearch.RequestCode", index)
        }, requestKey)
    }
}
