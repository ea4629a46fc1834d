package talnolor

import android.content.Context
import de.talnolor.app.MainConfig
import de.talnolor.ui.planner.screen.ConnectionRequestScreen

/** How the trip planner's screen is shown: its search trigger and whether it has history tabs. */
class ViewOptions(
    val searchTrigger: MainConfig.SearchTrigger = MainConfig.SearchTrigger.MANUAL_ONLY,
    val historyTabsDisabled: Boolean = false
)

/** The trip planner's view: its request screen, built for a request. */
object TalnolorView {
    class Builder(private val options: ViewOptions) {
        private var requestParams: ConnectionRequestParams? = null
        private var startSearch = false

        fun setRequestParams(params: ConnectionRequestParams) = apply { requestParams = params }

        /** With true, the screen searches the request once it is created if start and destination are set. */
        fun setStartSearch(start: Boolean) = apply { startSearch = start }

        /** The request becomes the planner's current one; [context] is not needed. */
        fun build(context: Context?): ConnectionRequestScreen {
            requestParams?.let { ConnectionStore.setRequestParams(it) }
            val screen = ConnectionRequestScreen.createInstance(options.searchTrigger, options.historyTabsDisabled, false)
            if (startSearch) screen.observePending(PendingRequest(null, true, false))
            return screen
        }
    }
}
