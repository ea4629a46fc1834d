/*
 * A function callback that mirrors a loading flag onto the swipe-refresh spinner.
 */
package haf

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

internal class RefreshingObserver(private val layout: SwipeRefreshLayout) : (Boolean) -> Unit {
    override fun invoke(loading: Boolean) {
        layout.isRefreshing = loading
    }
}
