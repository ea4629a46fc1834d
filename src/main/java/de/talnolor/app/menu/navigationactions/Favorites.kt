/*
 * Stack navigation entry that puts a new favorites screen in the bottom area each time it is
 * opened.
 */
package de.talnolor.app.menu.navigationactions

import de.talnolor.spf.R
import talnolor.BaseFragment
import talnolor.FavoritesFragment
import talnolor.HostActivity

object Favorites : DefaultStackNavigationAction("favorites", R.string.haf_nav_title_favorites, de.talnolor.android.R.drawable.haf_menu_favorites) {
	override fun createScreen(activity: HostActivity): BaseFragment =
		FavoritesFragment()
}
