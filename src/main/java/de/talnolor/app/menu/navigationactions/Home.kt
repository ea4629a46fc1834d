/*
 * Stack navigation entry tagged "home" that puts a new home screen in the bottom area when opened.
 */
package de.talnolor.app.menu.navigationactions

import de.talnolor.spf.R
import talnolor.BaseFragment
import talnolor.HomeFragment
import talnolor.HostActivity

object Home : DefaultStackNavigationAction("home", R.string.haf_nav_title_home, de.talnolor.android.R.drawable.haf_menu_home) {
	override fun createScreen(activity: HostActivity): BaseFragment =
		HomeFragment()
}
