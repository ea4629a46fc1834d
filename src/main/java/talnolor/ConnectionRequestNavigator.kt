package talnolor

import de.talnolor.app.menu.NavigationActionProvider

/** Opens the trip planner (its drawer entry "connection") with a request. */
object ConnectionRequestNavigator {
    class Builder {
        /** The request the planner shows; it becomes the current request. */
        var requestParams: ConnectionRequestParams? = null

        /** The planner opened through its drawer entry shows the current request as it is; the action is not passed on. */
        fun setNavigationAction(action: Int) = this

        fun show(navigation: TalnolorViewNavigation) {
            requestParams?.let { ConnectionStore.setRequestParams(it) }
            NavigationActionProvider.getAction("connection")?.let { navigation.navigate(it) }
        }
    }
}
