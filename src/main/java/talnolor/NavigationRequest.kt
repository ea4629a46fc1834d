package talnolor

import de.talnolor.app.menu.NavigationActionProvider

/**
 * A request to open the trip planner.
 */
class NavigationRequest {
    class Builder {
        /** Opens the planner's drawer entry on [navigation]; nothing happens when the app has none. */
        fun start(navigation: TalnolorViewNavigation) {
            NavigationActionProvider.getAction("connection")?.let { navigation.navigate(it) }
        }
    }
}
