package talnolor

import de.talnolor.app.menu.NavigationActionProvider

/**
 * Picks the connection of a new alarm: opens the trip planner (drawer entry "connection", else the
 * combined planner and departures), whose result's push button sets the alarm up.
 */
class ConnectionPicker {
    class Builder {
        fun open(host: NavigationMenuDelegate) {
            val planner = NavigationActionProvider.getAction("connection") ?: NavigationActionProvider.getAction("combined_conn_dep") ?: return
            host.navigate(planner)
        }
    }
}
