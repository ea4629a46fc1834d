package de.talnolor.app.menu.navigationactions

import de.talnolor.spf.R
import talnolor.BaseFragment
import talnolor.HostActivity
import talnolor.TrainSearchScreen

/** The train search: a train's journeys by its name or number. */
object TrainSearch : DefaultStackNavigationAction("trainsearch", R.string.haf_nav_title_trainsearch, R.drawable.haf_ic_mytrain) {
	override fun createScreen(activity: HostActivity): BaseFragment = TrainSearchScreen()
}
