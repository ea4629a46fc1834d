/*
 * Stack navigation entry tagged "kidsapp_onboarding" that puts a new kids onboarding screen in the
 * bottom area.
 */
package de.talnolor.app.menu.navigationactions

import de.talnolor.spf.R
import talnolor.BaseFragment
import talnolor.HostActivity
import talnolor.KidsOnboardingFragment

object KidsOnboarding : DefaultStackNavigationAction("kidsapp_onboarding", R.string.haf_nav_title_planner, R.drawable.haf_menu_planner) {
	override fun createScreen(activity: HostActivity): BaseFragment =
		KidsOnboardingFragment()
}
