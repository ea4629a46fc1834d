package talnolor

import android.view.View

/**
 * A click listener whose [kind] picks the action on [target]. 0 and 2: the start and destination fields of the request screen: the location search picks that location. 1: the reset on the options description resets the options; on the overview (target the group adapters), the dark background behind the open connection group list closes the list.
 */
class BlackBgClickListener(private val kind: Int, private val target: Any?) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            0 -> (target as ConnectionRequestActions).pickLocation(ConnectionRequestActions.START)
            1 -> if (target is ConnectionGroupAdapters) target.groupToggleAdapter.toggleVisibilityObserver?.invoke(false)
                else (target as ConnectionRequestActions).resetOptions()
            2 -> (target as ConnectionRequestActions).pickLocation(ConnectionRequestActions.TARGET)
        }
    }
}
