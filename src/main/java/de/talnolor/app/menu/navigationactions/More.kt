package de.talnolor.app.menu.navigationactions

import de.talnolor.spf.R
import talnolor.BaseFragment
import talnolor.HostActivity
import talnolor.MoreFragment

/** The more menu: further screens, web pages and apps (MoreFragment). */
object More : DefaultStackNavigationAction("more", R.string.haf_nav_title_more, de.talnolor.android.R.drawable.haf_menu_info) {
	override fun createScreen(activity: HostActivity): BaseFragment = MoreFragment()
}
