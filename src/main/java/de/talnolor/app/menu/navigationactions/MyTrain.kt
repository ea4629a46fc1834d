package de.talnolor.app.menu.navigationactions

import de.talnolor.spf.R
import talnolor.BaseFragment
import talnolor.HostActivity
import talnolor.MyTrainScreen

/** "My train": the journey the user took as theirs. */
object MyTrain : DefaultStackNavigationAction("mytrain", R.string.haf_nav_title_mytrain, R.drawable.haf_action_mytrain) {
	override fun createScreen(activity: HostActivity): BaseFragment = MyTrainScreen()
}
