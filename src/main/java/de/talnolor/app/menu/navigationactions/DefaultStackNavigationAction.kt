/*
 * Base for stack navigation entries whose populate step puts one screen from createScreen into the
 * bottom area.
 */
package de.talnolor.app.menu.navigationactions

import talnolor.BaseFragment
import talnolor.HostActivity
import talnolor.ScreenChange
import talnolor.ScreenNavigation

abstract class DefaultStackNavigationAction(tag: String, titleResId: Int, iconResId: Int) : StackNavigationAction(tag, titleResId, iconResId) {

	abstract fun createScreen(activity: HostActivity): BaseFragment

	/**
	 * createScreen runs on every populate, so each opening gets a fragment built anew by the
	 * subclass.
	 */
	override fun populate(activity: HostActivity, screenNavigation: ScreenNavigation) {
		screenNavigation.changeView("bottom", ScreenChange(createScreen(activity)))
	}

}
