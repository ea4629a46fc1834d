package talnolor

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import de.talnolor.ui.view.TabbedViewPagerHelper

/** The pages of [tabs]: each tab's screen, as children of [owner]; app screens are handed to the helper once bound. */
class TabPagerAdapter(private val tabs: List<TabItem>, private val helper: TabbedViewPagerHelper, owner: Fragment) :
    FragmentStateAdapter(owner) {
    override fun getItemCount() = tabs.size

    override fun createFragment(position: Int): Fragment = tabs[position].screen.also {
        if (it is BaseFragment) helper.onTalnolorViewBound(it)
    }
}
