package de.talnolor.app.menu.navigationactions

import de.talnolor.spf.R
import talnolor.BaseFragment
import talnolor.HostActivity
import talnolor.NewsFeedScreen

/** The news feeds: their channels with unread counts. */
object News : DefaultStackNavigationAction("news", R.string.haf_nav_title_news, R.drawable.haf_menu_rss_inactive) {
	override fun createScreen(activity: HostActivity): BaseFragment = NewsFeedScreen()
}
