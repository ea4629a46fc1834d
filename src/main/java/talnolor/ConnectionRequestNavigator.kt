package talnolor

import de.talnolor.app.menu.NavigationActionProvider
import de.talnolor.app.menu.navigationactions.ConnectionSearch

/** Opens the trip planner (its drawer entry "connection") with a request. */
object ConnectionRequestNavigator {
    /**
     * With a [configuration], the planner starts the search at once ([ConfigurationBuilder.startSearch]); the
     * drawer's planner does so whenever start and destination are set.
     */
    class Builder(val configuration: ConfigurationBuilder? = null) {
        /** The request the planner shows; it becomes the current request. */
        var requestParams: ConnectionRequestParams? = null

        /** The planner opened through its drawer entry shows the current request as it is; the action is not passed on. */
        fun setNavigationAction(action: Int) = this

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

        fun show(navigation: TalnolorViewNavigation) {
            requestParams?.let { ConnectionStore.setRequestParams(it) }
            NavigationActionProvider.getAction("connection")?.let { navigation.navigate(it) }
        }
    }
}

/** How the planner's screen opens. */
class ConfigurationBuilder {
    /** Whether the screen searches the request on opening instead of waiting for input. */
    @JvmField
    var startSearch = false
}
