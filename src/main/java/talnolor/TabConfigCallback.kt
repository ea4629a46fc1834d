/*
 * Gives each tab the TabItem at its position: in icon style its icon, with the title as content
 * description, otherwise its title as text.
 */
package talnolor

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import de.talnolor.ui.view.TabbedViewPagerHelper

/** Gives each tab its title or icon, as the helper's tab style asks. */
class TabConfigCallback(private val helper: TabbedViewPagerHelper, private val tabs: List<TabItem>) :
    TabLayoutMediator.TabConfigurationStrategy {
    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        val item = tabs[position]
        // A tab without an icon (iconResId 0) shows its title even in icon style, so it is never
        // left blank.
        if (helper.tabStyle == TabbedViewPagerHelper.TabStyle.ICON && item.iconResId != 0) {
            tab.setIcon(item.iconResId)
            tab.setContentDescription(item.titleResId)
        } else {
            tab.setText(item.titleResId)
        }
    }
}
