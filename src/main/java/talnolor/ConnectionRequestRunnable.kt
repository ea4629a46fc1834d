package talnolor

import de.talnolor.ui.planner.screen.ConnectionRequestScreen

/**
 * A change of the connection request screen, run on the UI thread; [kind] picks it:
 * 3 expands ([flag] true) or collapses the screen's drop-down header.
 */
class ConnectionRequestRunnable(private val kind: Int, private val screen: ConnectionRequestScreen, private val flag: Boolean) : Runnable {
    override fun run() {
        when (kind) {
            3 -> screen.setDropDownExpanded(flag, true)
        }
    }
}
