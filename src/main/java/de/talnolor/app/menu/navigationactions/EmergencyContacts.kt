/*
 * Stack navigation entry tagged "emergency_contacts" that puts a new helpers screen in the bottom
 * area when opened.
 */
package de.talnolor.app.menu.navigationactions

import de.talnolor.spf.R
import talnolor.BaseFragment
import talnolor.HelpersFragment
import talnolor.HostActivity

object EmergencyContacts : DefaultStackNavigationAction("emergency_contacts", R.string.haf_nav_title_helpers, de.talnolor.android.R.drawable.haf_menu_settings) {
	override fun createScreen(activity: HostActivity): BaseFragment =
		HelpersFragment()
}
