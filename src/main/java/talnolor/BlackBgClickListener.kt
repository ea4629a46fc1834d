package talnolor

import android.view.View

/**
 * A click listener whose [kind] picks the action on [target]. 2: the destination field of the request screen: the location search picks the destination.
 * 1: the dark background behind the overview's open connection group list: the list closes.
 */
class BlackBgClickListener(private val kind: Int, private val target: Any?) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            1 -> (target as ConnectionGroupAdapters).groupToggleAdapter.toggleVisibilityObserver?.invoke(false)
            2 -> (target as ConnectionRequestActions).pickLocation(ConnectionRequestActions.TARGET)
        }
    }
}
