package talnolor

import de.talnolor.ui.planner.screen.ConnectionDetailsScreen

/**
 * A change of the connection details screen, run on the UI thread; [kind] picks it:
 * 1 shows ([flag] true) or hides the screen's progress.
 */
class ConnectionDetailsRunnable(private val screen: ConnectionDetailsScreen, private val flag: Boolean, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            1 -> screen.setInProgress(flag)
        }
    }
}
