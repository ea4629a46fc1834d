package talnolor

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Shows the overview's group list, with the dark background behind it, while a group toggle is open. */
class GroupListObserver(
    private val list: RecyclerView,
    private val background: View?,
    private val screen: ConnectionOverviewFragment,
    private val view: View
) : (Boolean) -> Unit {
    override fun invoke(visible: Boolean) {
        list.visibility = if (visible) View.VISIBLE else View.GONE
        background?.visibility = list.visibility
    }
}
