package talnolor

import android.view.View

/**
 * Click listener by kind; 23: a push centre row's delete button asks whether to delete its subscription (its
 * section's delete); 27: a tap on a push centre row opens or closes its actions (one open row over all
 * sections); 24: the journey alarm screen's confirm button (AboBoardingFragment) subscribes to the part of the
 * journey between the stops chosen; 26: the overview's interval button opens the push interval setup for its request.
 */
class IntervalClickListener(private val kind: Int, private val target: Any) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            23 -> {
                val item = (target as SubscriptionAdapter.EntryViewHolder).getItem() as? SubscriptionItem ?: return
                item.section?.delete(item)
            }
            27 -> {
                val item = (target as SubscriptionAdapter.EntryViewHolder).getItem() as? SubscriptionItem ?: return
                item.section?.toggle(item)
            }
            24 -> {
                val fragment = target as AboBoardingFragment
                fragment.subscribeToJourney(fragment.requireActivity() as HostActivity, ResultDispatcher(24, fragment))
            }
            else -> (target as ConnectionOverviewFragment).viewModel.setupInterval()
        }
    }
}
