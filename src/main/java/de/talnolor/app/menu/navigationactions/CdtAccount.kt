/*
 * Stack navigation entry tagged "mmi.account" that puts a new account screen in the bottom area
 * each time it is opened.
 */
package de.talnolor.app.menu.navigationactions

import de.talnolor.spf.R
import talnolor.AccountFragment
import talnolor.BaseFragment
import talnolor.HostActivity

object CdtAccount : DefaultStackNavigationAction("mmi.account", R.string.haf_nav_title_my_account, de.talnolor.android.R.drawable.haf_menu_logout) {
	override fun createScreen(activity: HostActivity): BaseFragment =
		AccountFragment()
}
