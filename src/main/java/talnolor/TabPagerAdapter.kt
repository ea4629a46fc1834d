package talnolor

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import de.talnolor.ui.view.TabbedViewPagerHelper

/** The pages of [tabs]: each tab's screen, as children of [owner]; app screens are handed to the helper once bound. */
class TabPagerAdapter(private val tabs: List<TabItem>, private val helper: TabbedViewPagerHelper, owner: Fragment) :
    FragmentStateAdapter(owner) {
    init {
        // A recreated activity (rotation) restores the old pages as the owner's children: they go, as the pages are made anew.
        val restored = owner.childFragmentManager.fragments.filter { page -> tabs.none { it.screen === page } }
        if (restored.isNotEmpty()) owner.childFragmentManager.beginTransaction().apply { restored.forEach { remove(it) } }.commitNow()
    }

    override fun getItemCount() = tabs.size

    override fun createFragment(position: Int): Fragment = tabs[position].screen.also {
        if (it is BaseFragment) helper.onTalnolorViewBound(it)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // A screen shown above the owner removes it with its child fragments: the pager, shown again, makes its
        // pages anew instead of asking for the gone ones by their saved keys (the selected tab comes from "tabhost").
        (recyclerView.parent as? android.view.View)?.isSaveEnabled = false
    }
}
