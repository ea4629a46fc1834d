/*
 * Stack navigation entry tagged "kidsapp_connection" that puts a new dial request screen in the
 * bottom area.
 */
package de.talnolor.app.menu.navigationactions

import de.talnolor.spf.R
import talnolor.BaseFragment
import talnolor.DialRequestScreen
import talnolor.HostActivity

object KidsConnection : DefaultStackNavigationAction("kidsapp_connection", R.string.haf_nav_title_planner, R.drawable.haf_menu_planner) {
	override fun createScreen(activity: HostActivity): BaseFragment =
		DialRequestScreen()
}
