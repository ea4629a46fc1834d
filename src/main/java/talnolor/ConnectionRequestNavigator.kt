package talnolor

import de.talnolor.app.menu.NavigationActionProvider

/** Opens the trip planner (its drawer entry "connection") with a request. */
object ConnectionRequestNavigator {
    class Builder {
        /** The request the planner shows; it becomes the current request. */
        var requestParams: ConnectionRequestParams? = null

        /** The planner opened through its drawer entry shows the current request as it is; the action is not passed on. */
        fun setNavigationAction(action: Int) = this

        /** The drawer's planner answers no caller, so the request code is not passed on either. */
        fun setRequestCode(code: Int) = this

        /** Opens the planner, as [show]. */
        fun navigate(navigation: TalnolorViewNavigation) = show(navigation)

        fun show(navigation: TalnolorViewNavigation) {
            requestParams?.let { ConnectionStore.setRequestParams(it) }
            NavigationActionProvider.getAction("connection")?.let { navigation.navigate(it) }
        }
    }
}
