package de.talnolor.app.menu.navigationactions

import de.talnolor.map.screen.MapScreen
import de.talnolor.spf.R
import talnolor.BaseFragment
import talnolor.HostActivity

/** The mobility map (map configuration "mobilitymap"), as the more menu's mobility_map entry opens it. */
object MobilityMap : DefaultStackNavigationAction("mobilitymap", R.string.haf_nav_title_mobilitymap, R.drawable.haf_menu_map) {
    override fun createScreen(activity: HostActivity): BaseFragment = MapScreen.Factory.create("mobilitymap", false, false, 30)
}
