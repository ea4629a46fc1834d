package talnolor

import de.talnolor.ui.planner.screen.ConnectionRequestScreen

/** A connection request to set up a request screen with, as the header's applyConfiguration takes it. */
typealias RequestConfiguration = ConnectionRequestParams

/** Takes [config] as the request the screen edits and shows it. */
fun ConnectionRequestScreen.applyConfiguration(config: RequestConfiguration) {
    ConnectionStore.instance.set(config)
    viewModel.refresh()
}
