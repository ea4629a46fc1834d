package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/**
 * A SwipeRefreshLayout whose refreshing state is buffered: [pendingRefreshing] holds the state
 * to show next, and while [bufferingEnabled] is off (just after a pull) a new pull is not taken.
 */
class BufferedSwipeRefreshLayout(context: Context, attrs: AttributeSet?) : SwipeRefreshLayout(context, attrs) {
    var bufferingEnabled = true
    var pendingRefreshing = false

    override fun canChildScrollUp() = !bufferingEnabled || super.canChildScrollUp()
}
