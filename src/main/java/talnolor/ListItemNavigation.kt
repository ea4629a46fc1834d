package talnolor

import android.view.View
import androidx.fragment.app.FragmentActivity

/**
 * Opens what a tapped list row shows: the row's view carries its item in its tag (an event of the
 * events list opens its details) on [navigation]; [activity] is the one showing the list. A row
 * without an item opens nothing.
 */
object ListItemNavigation {
    @JvmStatic
    fun open(activity: FragmentActivity, navigation: NavigationMenuDelegate, view: View) {
        val event = view.tag as? EventInfo ?: return
        navigation.showScreen(EventDetailsFragment().also { it.event = event }, null, 7)
    }
}
