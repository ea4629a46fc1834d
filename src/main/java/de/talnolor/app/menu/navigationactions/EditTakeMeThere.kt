/*
 * Stack navigation entry that puts a new take-me-there settings screen in the bottom area each
 * time it opens.
 */
package de.talnolor.app.menu.navigationactions

import de.talnolor.spf.R
import talnolor.BaseFragment
import talnolor.HostActivity
import talnolor.TakeMeThereSettingsFragment

object EditTakeMeThere : DefaultStackNavigationAction("editTakeMe", R.string.haf_nav_title_edit_take_me, de.talnolor.android.R.drawable.haf_menu_favorites) {
	override fun createScreen(activity: HostActivity): BaseFragment =
		TakeMeThereSettingsFragment()
}
