/*
 * Navigation entry that replaces the current screen with a new kids favorites edit fragment
 * instead of pushing a stack entry.
 */
package de.talnolor.app.menu.navigationactions

import androidx.activity.ComponentActivity
import de.talnolor.spf.R
import talnolor.TalnolorViewNavigation
import talnolor.KidsAppDialEditFragment

object KidsFavorites : DefaultNavigationAction("kidsapp_favorites", R.string.haf_nav_title_kidsapp_favorites, de.talnolor.android.R.drawable.haf_menu_favorites) {
	override fun execute(activity: ComponentActivity, screenNavigation: TalnolorViewNavigation) {
		screenNavigation.replaceScreen(KidsAppDialEditFragment(), 7)
	}
}
