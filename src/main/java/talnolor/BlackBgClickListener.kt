package talnolor

import android.view.View

/**
 * A click listener whose [kind] picks the action on [target]. 2: the destination field of the request screen: the location search picks the destination.
 */
class BlackBgClickListener(private val kind: Int, private val target: Any?) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            2 -> (target as ConnectionRequestScreenActions).pickLocation(ConnectionRequestScreenActions.TARGET)
        }
    }
}
