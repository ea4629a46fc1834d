package talnolor

import android.content.Context
import de.talnolor.data.Location
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Timetable look-ups that screens await. */
object CoreUtils {
    /**
     * The location with the details the server's LocDetails answer gives (lines, messages), or null when it has
     * none; [isFrom] as for LocationMapper.getDetailLocation.
     */
    suspend fun fetchLocationInfoDefault(location: Location, context: Context, isFrom: Boolean): Location? =
        withContext(Dispatchers.IO) {
            val requests = RequestContexts.fromContext(context).requests
            LocationMapper.getDetailLocation(requests.execute(requests.createLocDetailsRequest(location)), location, isFrom)
        }

    /** The screen navigation of the activity showing [fragment]. */
    @JvmStatic
    fun getViewNavigation(fragment: androidx.fragment.app.Fragment): NavigationMenuDelegate = TalnolorUtils.getNavigationHost(fragment)
}
