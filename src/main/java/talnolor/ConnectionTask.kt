package talnolor

import de.talnolor.ui.planner.screen.ConnectionDetailsScreen

/**
 * Background work for the connection details [screen], chosen by [kind]. Kind 1 fetches the fresh
 * state of the shown connection (its pre-fetcher), which the push subscription of it starts from.
 */
class ConnectionTask(val screen: ConnectionDetailsScreen, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            1 -> {
                val connection = screen.connection ?: return
                screen.preFetcher?.fetch(connection)
            }
        }
    }
}
