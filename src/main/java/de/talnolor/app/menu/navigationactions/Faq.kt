/*
 * Stack navigation entry that shows the FAQ page in a refreshable web view screen with a title.
 */
package de.talnolor.app.menu.navigationactions

import android.os.Bundle
import de.talnolor.spf.R
import talnolor.AppConfig2
import talnolor.BaseFragment
import talnolor.HostActivity
import talnolor.Refreshable
import talnolor.UrlFactory

object Faq : DefaultStackNavigationAction("faq", R.string.haf_nav_title_faq, de.talnolor.android.R.drawable.haf_menu_info) {
	override fun createScreen(activity: HostActivity): BaseFragment =
		Refreshable().apply {
			// The URL is read from URL_FAQ on each creation and localized. Unlike the feedback and
			// tariff entries, no refresh flag is set, and "faq" is passed as the tracking key.
			val url = AppConfig2.config.getString("URL_FAQ", "")
			val localizedUrl = UrlFactory.localize(activity, url)
			arguments = Bundle().apply {
				putString("de.talnolor.framework.WebViewScreen.URL", localizedUrl)
				putString("de.talnolor.framework.WebViewScreen.TITLE", activity.resources.getString(R.string.haf_nav_title_faq))
				putString("de.talnolor.framework.WebViewScreen.EXTRA_TRACKING_KEY", "faq")
			}
		}
}
