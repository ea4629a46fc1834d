package de.talnolor.app.menu.navigationactions

import de.talnolor.spf.R
import talnolor.BaseFragment
import talnolor.HostActivity
import talnolor.LoginFragment

/**
 * The drawer's login entry (tag "login"), shown while no one is logged in.
 */
object CdtLogin : DefaultStackNavigationAction("login", R.string.haf_nav_title_login, de.talnolor.android.R.drawable.haf_menu_account) {
	override fun createScreen(activity: HostActivity): BaseFragment =
		LoginFragment()
}
