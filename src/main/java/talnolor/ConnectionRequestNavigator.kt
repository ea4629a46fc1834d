package talnolor

import de.talnolor.app.menu.NavigationActionProvider
import de.talnolor.app.menu.navigationactions.ConnectionSearch
import de.talnolor.ui.planner.screen.ConnectionRequestScreen

/** Opens the trip planner (its drawer entry "connection") with a request. */
object ConnectionRequestNavigator {
    /**
     * With a [configuration], the planner starts the search at once ([ConfigurationBuilder.startSearch]); the
     * drawer's planner does so whenever start and destination are set.
     */
    class Builder(val configuration: ConfigurationBuilder? = null) {
        /** The request the planner shows; it becomes the current request. */
        var requestParams: ConnectionRequestParams? = null

        /** The caller's navigation action: 100 (a station info's "To here") asks for the search. */
        private var navigationAction = 0

        fun setNavigationAction(action: Int) = apply { navigationAction = action }

        /** The drawer's planner answers no caller, so the request code is not passed on either. */
        fun setRequestCode(code: Int) = this

        /** Opens the planner, as [show]. */
        fun navigate(navigation: TalnolorViewNavigation) = show(navigation)

        /**
         * Opens the planner: replacing, as [show]; else its screen (as the drawer entry makes it) goes on top of the
         * current screen, so back returns there (an event's "plan a trip").
         */
        fun show(navigation: TalnolorViewNavigation, replace: Boolean) {
            if (replace) return show(navigation)
            requestParams?.let { ConnectionStore.setRequestParams(it) }
            navigation.showScreen(ConnectionSearch.createScreen((navigation as NavigationMenuDelegate).activity), 0)
        }

        /**
         * A planner made anew searches as it opens; one open already searches if the caller asks for it, else it shows
         * its request screen (earlier results above it are dropped).
         */
        fun show(navigation: TalnolorViewNavigation) {
            requestParams?.let { ConnectionStore.setRequestParams(it) }
            val planner = NavigationActionProvider.getAction("connection")
            val stack = (navigation as? NavigationMenuDelegate)?.entries?.get(planner as? TaggedNavigation)?.items
            val open = stack?.firstOrNull() as? ConnectionRequestScreen
            if (open != null && navigationAction != 100) stack.subList(1, stack.size).clear()
            planner?.let { navigation.navigate(it) }
            if (navigationAction == 100) open?.actions?.startSearch(false)
        }
    }
}

/** How the planner's screen opens. */
class ConfigurationBuilder {
    /** Whether the screen searches the request on opening instead of waiting for input. */
    @JvmField
    var startSearch = false
}
