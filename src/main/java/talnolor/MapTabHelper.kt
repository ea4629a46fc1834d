package talnolor

import android.app.Activity
import de.talnolor.tracking.Webbug

/** What a request screen's map tab does when it is shown. */
object MapTabHelper {
    /** Tracks the map tab as a screen of its own. */
    fun onMapTabDisplayed(activity: Activity) = Webbug.trackScreen(activity, "stationboard-map")
}
