package talnolor

import android.view.View
import de.talnolor.data.Location

/** Actions on the locations that views show. */
object LocationViewUtils {
    /**
     * Opens the info screen of [location] in the app's navigation of [view]'s screen; [fromMap] is false for
     * views outside the map (the info screen here looks the same either way).
     */
    @JvmStatic
    fun showLocationDetails(view: View, location: Location, fromMap: Boolean) {
        val activity = view.context as? NavigationActivity ?: return
        val screen = LocationInfoScreen()
        screen.location = location
        screen.title = location.name
        activity.menuDelegate.showView(screen, 7)
    }
}
