/*
 * Stack navigation entry that shows the feedback page in a refreshable web view screen with a
 * refresh button.
 */
package de.talnolor.app.menu.navigationactions

import android.os.Bundle
import de.talnolor.spf.R
import talnolor.AppConfig2
import talnolor.BaseFragment
import talnolor.HostActivity
import talnolor.Refreshable
import talnolor.UrlFactory

object CdtFeedback : DefaultStackNavigationAction("mmi.feedback", R.string.haf_nav_title_feedback, de.talnolor.android.R.drawable.haf_menu_feedback_cdt) {
	override fun createScreen(activity: HostActivity): BaseFragment =
		Refreshable().apply {
			// The URL is read from URL_FEEDBACK on each creation and localized for the activity.
			// The screen reads the URL and the flag back from its arguments under these keys.
			val url = AppConfig2.config.getString("URL_FEEDBACK", "")
			val localizedUrl = UrlFactory.localize(activity, url)
			arguments = Bundle().apply {
				putString("de.talnolor.framework.WebViewScreen.URL", localizedUrl)
				putBoolean("de.talnolor.framework.WebViewScreen.SHOW_REFRESH_BUTTON", true)
			}
		}
}
