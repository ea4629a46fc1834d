package talnolor

import android.content.Context
import android.os.Bundle
import de.talnolor.data.Location
import de.talnolor.utils.getLocation

/** What a location search hands back to the screen that opened it. */
object LocationSearchResults {
    /** The picked location of a search's result, null without one. */
    @JvmStatic
    fun getLocation(result: Bundle): Location? = result.getLocation("LocationSearch.ResultLocation")
}

/**
 * Opens the location search for the start of [params], starting from its name; the pick goes to the result
 * listener of "connectionStartLocationSelection".
 */
fun openLocationSearchForConnectionStart(context: Context, navigation: TalnolorViewNavigation, params: ConnectionRequestParams, showCurrentPosition: Boolean) =
    openConnectionLocationSearch(navigation, params.start, "connectionStartLocationSelection", 100, showCurrentPosition)

/** Like [openLocationSearchForConnectionStart], for the destination ("connectionTargetLocationSelection"). */
fun openLocationSearchForConnectionTarget(context: Context, navigation: TalnolorViewNavigation, params: ConnectionRequestParams, showCurrentPosition: Boolean) =
    openConnectionLocationSearch(navigation, params.target, "connectionTargetLocationSelection", 200, showCurrentPosition)

private fun openConnectionLocationSearch(navigation: TalnolorViewNavigation, location: Location?, key: String, requestCode: Int, showCurrentPosition: Boolean) {
    val search = LocationSearchFragment()
    val config = LocationSearchConfiguration().apply {
        initialName = location?.name
        this.showCurrentPosition = showCurrentPosition
        returnResult = true
    }
    TalnolorUtils.setLocationSearchArguments(search, config, key, requestCode)
    navigation.showScreen(search, null, 7)
}
