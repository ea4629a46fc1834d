package talnolor

import android.app.Application
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import de.talnolor.data.Location
import java.io.IOException

/**
 * What the location info screen shows of its location besides the map: the location with its
 * details from the timetable server (LocDetails), whose lines the products list shows.
 */
class RouteViewModel(application: Application) : AndroidViewModel(application) {
    /** The location as the screen was given it. */
    var location: Location? = null

    /** A text about the way to the location; while it is set the products list is hidden. */
    val routeInfoText = MutableLiveData<CharSequence?>(null)

    /** The detailed location and whether the details came from the server. */
    val products = MutableLiveData<Pair<Location?, Boolean>>()

    /**
     * Loads the details of [location]; a location the server does not answer for (or none while
     * offline) keeps the one given, without lines.
     */
    suspend fun loadRoute() {
        val location = location ?: return
        val detail = try {
            fetchLocationDetails(location, getApplication())
        } catch (e: IOException) {
            null
        } catch (e: ServiceException) {
            null
        }
        // The station's messages are kept as its line disruptions (TripDisruptions).
        if (detail != null) haf.TripDisruptions.keep(detail)
        products.value = Pair(detail ?: location, detail != null)
    }

    companion object {
        /** The view model of [screen], kept by [activity] as long as it lives; it takes the screen's location. */
        @JvmStatic
        fun get(activity: FragmentActivity, screen: LocationInfoScreen): RouteViewModel {
            val factory = object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T = RouteViewModel(activity.application) as T
            }
            // The key goes with the screen's arguments: the screen a recreated activity restores finds its model and location.
            val arguments = screen.arguments ?: android.os.Bundle().also { screen.arguments = it }
            val key = arguments.getString("route") ?: "route:${System.identityHashCode(screen)}".also { arguments.putString("route", it) }
            return ViewModelProvider(activity, factory).get(key, RouteViewModel::class.java)
                .also { if (screen.location != null) it.location = screen.location else screen.location = it.location }
        }
    }
}
