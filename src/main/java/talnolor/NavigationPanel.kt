package talnolor

import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

/**
 * The guidance panel of a map screen that navigates along [connection]: its swipe cards, one page
 * each. There is one card, the start card (NavigateSwipeCardFragment), which
 * shows the location the connection starts from.
 */
class NavigationPanel(val connection: Connection) {
    /** The card pager, its cards children of [host] (the map screen). */
    fun createView(host: Fragment): View = ViewPager2(host.requireContext()).apply {
        id = View.generateViewId()
        adapter = CardAdapter(host)
    }

    private inner class CardAdapter(host: Fragment) : FragmentStateAdapter(host) {
        override fun getItemCount() = 1

        override fun createFragment(position: Int): Fragment =
            NavigateSwipeCardFragment().apply { setCardData(NavigateCardData(connection.departureStop.location.name)) }
    }
}
