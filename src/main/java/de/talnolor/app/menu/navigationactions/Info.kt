/*
 * Navigation entry for the imprint that picks one of three ways of showing it, based on the
 * URL_INFO config value and a web view flag.
 */
package de.talnolor.app.menu.navigationactions

import androidx.activity.ComponentActivity
import de.talnolor.spf.R
import de.talnolor.utils.AppInfoUtils
import talnolor.AppConfig2
import talnolor.TalnolorViewNavigation
import talnolor.HostActivity
import talnolor.ScreenNavigation
import talnolor.TaggedNavigation

object Info : DefaultNavigationAction("info", R.string.haf_nav_title_imprint, de.talnolor.android.R.drawable.haf_menu_impressum) {

	/**
	 * Stack entry that shares Info's tag and is pushed when no web view is wanted. Each populate
	 * shows a new InfoView in the bottom area.
	 */
	object InfoStack : TaggedNavigation {
		private val TAG = Info.tag

		override fun getTag(): String {
			return TAG
		}

		override fun populate(activity: HostActivity, screenNavigation: ScreenNavigation) {
			screenNavigation.changeView("bottom") {
				show(InfoView(activity))
			}
		}
	}

	fun execute(activity: ComponentActivity, screenNavigation: TalnolorViewNavigation, useWebview: Boolean) {
		// A missing URL_INFO yields the default "NO", so the app info dialog is shown. Otherwise
		// useWebview chooses between replacing the screen with a web view and pushing InfoStack.
		if (AppConfig2.config.getString("URL_INFO", "NO") == "NO") {
			AppInfoUtils.showDialog(activity)
		} else if (useWebview) {
			val webviewScreen = AppInfoUtils.createWebview(activity)
			screenNavigation.replaceScreen(webviewScreen, 7)
		} else {
			screenNavigation.pushStackEntry(InfoStack)
		}
	}

	/**
	 * The inherited entry point passes false, so it takes the InfoStack path whenever a URL is
	 * configured.
	 */
	override fun execute(activity: ComponentActivity, screenNavigation: TalnolorViewNavigation) {
		execute(activity, screenNavigation, false)
	}
}
