package talnolor

import android.view.View

/**
 * A click listener whose [kind] picks the action on [target]. 0 and 2: the start and destination fields of the request screen: the location search picks that location. 1: the reset on the options description resets the options.
 */
class BlackBgClickListener(private val kind: Int, private val target: Any?) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            0 -> (target as ConnectionRequestScreenActions).pickLocation(ConnectionRequestScreenActions.START)
            1 -> (target as ConnectionRequestScreenActions).resetOptions()
            2 -> (target as ConnectionRequestScreenActions).pickLocation(ConnectionRequestScreenActions.TARGET)
        }
    }
}
