package talnolor

import android.view.View
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen

/**
 * The navigation action of the details [screen] for [connection]: guidance along it (its route on
 * the map with its guidance cards) starts while the screen still shows it and guidance can start.
 */
class ConnectionNavigationActionListener(val screen: ConnectionDetailsScreen, val connection: Connection) : View.OnClickListener {
    override fun onClick(v: View) {
        if (screen.connection === connection && ConnectionDetailsScreen.canNavigate(connection, screen.loader)) screen.startNavigation()
    }
}
