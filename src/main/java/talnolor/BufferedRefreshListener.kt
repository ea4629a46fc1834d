/*
 * Reacts to a pull-to-refresh by reloading the owning fragment's connections.
 */
package talnolor

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import de.talnolor.ui.view.BufferedSwipeRefreshLayout

class BufferedRefreshListener(
    private val host: BufferedSwipeRefreshLayout,
    private val owner: ConnectionOverviewFragment
) : SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() = run {
        host.bufferingEnabled = false
        // Buffering stays off for 300 ms, then the layout's handler switches it back on.
        host.handler.postDelayed({ host.bufferingEnabled = true }, 300L)
        owner.refreshConnections()
    }
}
