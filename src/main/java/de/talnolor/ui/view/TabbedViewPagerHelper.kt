package de.talnolor.ui.view

import android.view.LayoutInflater
import android.view.View
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import de.talnolor.spf.R
import talnolor.BaseFragment
import talnolor.LifecycleScopes
import talnolor.Storages
import talnolor.TabConfigCallback
import talnolor.TabItem
import talnolor.TabPagerAdapter
import talnolor.TabSetupCoroutine
import androidx.lifecycle.LifecycleOwner

/**
 * ViewPagerHelper helps to setup the TabLayout and the ViewPager2. It also restores the selected
 * tab if restoreSelection is set to true.
 *
 * The setup of the Tabs is done when calling setup with the tabs and the Views containing the TabLayout and ViewPager2
 *
 * Attach tab change listeners etc. in the fragment by calling attachTabChangeListener
 *
 * Do your own adjustments to the Talnolor View in the fragment by overriding onTalnolorViewBound.
 * Do any final adjustments by overriding onViewCreated().
 *
 */
open class TabbedViewPagerHelper @JvmOverloads constructor(
    val owner: Fragment,
    val tabStyle: TabStyle = TabStyle.TEXT) {

    /**
     * Read both in setup and on ON_DESTROY, so set it before calling setup.
     */
    var restoreSelection = true
    /**
     * Applied only during setup; later changes do not reach the pager.
     */
    var userInputEnabled = false
    private var tabLayout: TabLayout? = null
    private var viewPager: ViewPager2? = null
    lateinit var tabs: List<TabItem>
    private val customTabLayoutId: Int? = null

    enum class TabStyle {
        TEXT, ICON, CUSTOM, HOME_MODULE,
    }

    /**
     * The key holds every tab tag, so each tab set keeps its own stored selection. Tags "a" and
     * "b" give "tab|a|b".
     */
    fun getTabKey() = buildString {
        append("tab|")
        append(tabs.joinToString(separator = "|") { it.tag })
    }

    /**
     * Null before setup, or when the pager position is outside tabs.
     */
    fun getSelectedTag() : String? {
        return viewPager?.currentItem?.let { position ->
            tabs.getOrNull(position)?.tag
        }
    }

    open fun onViewCreated(view: View) {
    }

    open fun onTalnolorViewBound(talnolorView: BaseFragment) {
    }

    /**
     * Setup the tabbed pager layout. This is a layout with a TabLayout and a ViewPager2 (replaceable).
     * The fragments hosted in the ViewPager2 are provided by the adapter.
     *
     * @param viewPagerId id of the ViewPager2 inside rootView
     * @param rootView View that contains the TabLayout and ViewPager2
     * @param tabs List of Tabs to show within the Pager
     */
    fun setup(@IdRes viewPagerId: Int, rootView: View, tabs: List<TabItem>) {
        // viewLifecycleOwner throws IllegalStateException when the fragment has no view, so call
        // setup only while the view exists.
        val lifecycleOwner = owner.viewLifecycleOwner
        val lifecycle = lifecycleOwner.lifecycle
        LifecycleScopes.scopeOf(lifecycle).launchWithLifecycle(TabSetupCoroutine(this, null))
        val lifecycleObserver = object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    // Saves the selected tag on destroy so the next setup with the same tabs can
                    // restore it.
                    if (restoreSelection) {
                        getSelectedTag().let { value ->
                            Storages.getStorage("tabhost").put(getTabKey(), value)
                        }
                    }
                    lifecycle.removeObserver(this)
                }
            }
        }
        lifecycle.addObserver(lifecycleObserver)
        this.tabs = tabs
        tabLayout = rootView.findViewById(R.id.tabs)
        viewPager = rootView.findViewById(viewPagerId)
        val currTabLayout = tabLayout
        val currViewPager = viewPager
        // If either view is missing, nothing below runs, but tabs and the destroy observer are
        // still set.
        if (currTabLayout != null && currViewPager != null) {
            // The tab bar is hidden when there is only one tab or none.
            currTabLayout.visibility = if (tabs.size > 1) View.VISIBLE else View.GONE
            currViewPager.setPageTransformer(null)
            currViewPager.isUserInputEnabled = this.userInputEnabled

            val viewPagerAdapter = TabPagerAdapter(tabs, this, owner)
            currViewPager.adapter = viewPagerAdapter
            // autoRefresh is false, so tabs are not rebuilt when adapter data changes.
            val tabLayoutMediator = TabLayoutMediator(currTabLayout, currViewPager, false,
                TabConfigCallback(this, tabs))
            tabLayoutMediator.attach()
            customTabLayoutId?.let { customTabLayout ->
                // Apply custom views to the existing tabs
                for (i in 0 until currTabLayout.tabCount) {
                    currTabLayout.getTabAt(i)?.let { tab ->
                        tab.customView = LayoutInflater.from(tab.view.context).inflate(customTabLayout, tab.view, false)
                    }
                }
            }
            // Runs after the adapter is set so the pager has pages to select.
            if (restoreSelection) {
                val storage = Storages.getStorage("tabhost")
                val key = getTabKey()
                if (storage.contains(key)) {
                    val prevSelectedKey = storage.get(key)
                    // -1 if the stored tag is not among the current tabs; ViewPager2 clamps it to
                    // the first page.
                    val selectedTab = tabs.indexOfFirst { it.tag == prevSelectedKey }
                    viewPager?.setCurrentItem(selectedTab, false)
                }
            }
        }
    }

    /**
     * Maps a page position to its tag, so tabs must match the pager pages one to one.
     */
    class TabChangeCallback(private val tabChangeListener: (String) -> Unit,
                            private val helper: TabbedViewPagerHelper) : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            val tabItem = helper.tabs[position]
            tabChangeListener.invoke(tabItem.tag)
        }
    }

    /**
     * attachTabChangeListener attaches a callback which is triggered whenever there is a change in the selected tab.
     *
     * Note: call this after setup, as otherwise no ViewPager2 is known yet and the callback is not registered
     *
     * @param lifecycle owner whose destruction detaches the listener
     */
    fun attachTabChangeListener(lifecycle: LifecycleOwner,
                                tabChangeListener: (String) -> Unit) {
        // Without setup, viewPager is null and the callback is never registered, though the
        // destroy observer is still added.
        val tabCallback = TabChangeCallback(tabChangeListener, this)
        viewPager?.let {
            it.registerOnPageChangeCallback(tabCallback)
            tabCallback.onPageSelected(it.currentItem)
            // directly callback to have an initial state
        }
        // Removed on the given holder's lifecycle, which may differ from the fragment's view
        // lifecycle.
        lifecycle.lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    viewPager?.unregisterOnPageChangeCallback(tabCallback)
                    source.lifecycle.removeObserver(this)
                }
            }
        })
    }

}
