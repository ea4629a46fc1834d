package talnolor

import android.view.View

/**
 * A click listener whose [kind] picks the action on [target]. 18: the "now" button of the request screen: the request departs now.
 */
class ClickDispatcher3(private val kind: Int, private val target: Any?) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            18 -> (target as ConnectionRequestScreenActions).setNow()
        }
    }
}
