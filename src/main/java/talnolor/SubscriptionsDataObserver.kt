package talnolor

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.spf.R

/**
 * Keeps the push centre's list at its top when rows come in before the first one shown (a section
 * appearing above), so the first section stays in view.
 */
class SubscriptionsDataObserver(private val fragment: Fragment) : RecyclerView.AdapterDataObserver() {
    override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
        if (positionStart == 0) {
            fragment.view?.findViewById<RecyclerView>(R.id.list_subscriptions)?.scrollToPosition(0)
        }
    }
}
