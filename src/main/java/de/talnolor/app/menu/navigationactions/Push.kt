package de.talnolor.app.menu.navigationactions

import de.talnolor.spf.R
import talnolor.BaseFragment
import talnolor.HostActivity
import talnolor.PushHistoryScreen

/** The push centre: the messages received for the push subscriptions. */
object Push : DefaultStackNavigationAction("push", R.string.haf_nav_title_push, R.drawable.haf_ic_push_notification) {
	override fun createScreen(activity: HostActivity): BaseFragment = PushHistoryScreen()
}
