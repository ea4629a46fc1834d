package de.talnolor.utils

import android.content.Context
import android.view.View
import androidx.fragment.app.FragmentManager
import de.talnolor.data.Location
import talnolor.LocationInfoScreen
import talnolor.TalnolorUtils
import android.widget.Toast

/**
 * Short messages to the user.
 */
object UiUtils {
    /** Shows the text as a toast; nothing happens without a context. */
    @JvmStatic
    @JvmOverloads
    fun showToast(context: Context?, text: CharSequence?, duration: Int = Toast.LENGTH_SHORT) {
        if (context != null) Toast.makeText(context, text ?: "", duration).show()
    }

    /** Shows the string resource as a toast; nothing happens without a context. */
    @JvmStatic
    @JvmOverloads
    fun showToast(context: Context?, resId: Int, duration: Int = Toast.LENGTH_SHORT) {
        if (context != null) Toast.makeText(context, resId, duration).show()
    }

    /** Opens the info screen of [location] (its lines, map, tariffs) over the screen showing [view], with navigation [flags]. */
    @JvmStatic
    fun showLocationInfo(view: View, location: Location, flags: Int) {
        val screen = LocationInfoScreen().also { it.location = location; it.title = location.name }
        TalnolorUtils.getNavigationHost(FragmentManager.findFragment(view)).showScreen(screen, null, flags)
    }
}
