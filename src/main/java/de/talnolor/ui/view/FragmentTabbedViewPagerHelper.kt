package de.talnolor.ui.view

import android.view.View
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import de.talnolor.spf.R
import talnolor.TabItem

/** Tabs whose pages are fragments, hosted as children of [owner]; the tab strip has the id `tabs`. */
class FragmentTabbedViewPagerHelper(private val owner: Fragment) {
    /**
     * Fills the pager [viewPagerId] in [rootView] with the tabs' screens and titles the tab strip's
     * tabs; without a pager or tab strip nothing is set up.
     */
    fun setup(@IdRes viewPagerId: Int, rootView: View, tabs: List<TabItem>) {
        val pager = rootView.findViewById<ViewPager2>(viewPagerId) ?: return
        val tabLayout = rootView.findViewById<TabLayout>(R.id.tabs) ?: return
        // A screen shown above the owner removes it with its child fragments: the pager, shown again, makes its
        // pages anew instead of asking for the gone ones by their saved keys.
        pager.isSaveEnabled = false
        // A recreated activity (rotation) restores the old pages as the owner's children: they go, as the pages are made anew.
        val restored = owner.childFragmentManager.fragments.filter { page -> tabs.none { it.screen === page } }
        if (restored.isNotEmpty()) owner.childFragmentManager.beginTransaction().apply { restored.forEach { remove(it) } }.commitNow()
        pager.adapter = object : FragmentStateAdapter(owner) {
            override fun getItemCount() = tabs.size
            override fun createFragment(position: Int): Fragment = tabs[position].screen
        }
        TabLayoutMediator(tabLayout, pager) { tab, position -> tab.setText(tabs[position].titleResId) }.attach()
    }
}
