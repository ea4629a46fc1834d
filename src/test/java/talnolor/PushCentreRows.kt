package talnolor

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.spf.R

/** The first subscription row of the push centre's list, all rows laid out; null before the list has loaded. */
fun firstSubscriptionRow(activity: NavigationActivity): View? {
    val list = activity.findViewById<RecyclerView?>(R.id.list_subscriptions) ?: return null
    // all sections' rows in sight, a changed row bound in place
    list.itemAnimator = null
    list.measure(0, 0)
    list.layout(0, 0, 1080, 5000)
    return (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { it.findViewById<View>(R.id.container_subscr) != null }
}
