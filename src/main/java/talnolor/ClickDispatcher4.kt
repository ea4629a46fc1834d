package talnolor

import android.view.View

/**
 * A click listener whose [kind] picks the action on [target]. 22: the swap button of the request screen: start and destination change places.
 */
class ClickDispatcher4(private val kind: Int, private val target: Any?) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            22 -> (target as ConnectionRequestScreenActions).switchDirection()
        }
    }
}
