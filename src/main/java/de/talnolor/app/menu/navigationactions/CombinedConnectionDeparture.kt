/*
 * Stack navigation entry tagged "combined_conn_dep" that puts a new config screen in the bottom
 * area each time it is opened.
 */
package de.talnolor.app.menu.navigationactions

import de.talnolor.spf.R
import talnolor.BaseFragment
import talnolor.ConfigFragment
import talnolor.HostActivity

object CombinedConnectionDeparture : DefaultStackNavigationAction("combined_conn_dep", R.string.haf_nav_title_combined_con_dep, R.drawable.haf_menu_planner) {
	override fun createScreen(activity: HostActivity): BaseFragment =
		ConfigFragment()

	/** The entry under the name Java-style callers use. */
	val INSTANCE: CombinedConnectionDeparture
		get() = this
}
