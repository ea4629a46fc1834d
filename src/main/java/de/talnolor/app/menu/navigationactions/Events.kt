/*
 * Stack navigation entry that shows EventsScreen.INSTANCE in the bottom area, so it creates no new
 * fragment on each opening.
 */
package de.talnolor.app.menu.navigationactions

import de.talnolor.android.events.R
import talnolor.HostActivity
import talnolor.ScreenNavigation

object Events : StackNavigationAction("events", R.string.haf_nav_title_events, R.drawable.haf_menu_event) {
	override fun populate(activity: HostActivity, screenNavigation: ScreenNavigation) {
		screenNavigation.changeView("bottom") {
			show(EventsScreen.INSTANCE)
		}
	}
}
