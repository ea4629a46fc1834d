/*
 * Stack navigation entry that shows the tariff page in a refreshable web view screen, with a
 * title, a refresh button and a tickets button.
 */
package de.talnolor.app.menu.navigationactions

import android.os.Bundle
import de.talnolor.spf.R
import talnolor.AppConfig2
import talnolor.BaseFragment
import talnolor.HostActivity
import talnolor.Refreshable
import talnolor.UrlFactory

object CdtTariff : DefaultStackNavigationAction("mmi.tariff", R.string.haf_nav_title_mmi_tariff, de.talnolor.android.R.drawable.haf_menu_tickets) {
	override fun createScreen(activity: HostActivity): BaseFragment =
		Refreshable().apply {
			// The URL comes from MMI_TARIFF_URL on each creation and is localized for the activity
			// before it is stored.
			val url = AppConfig2.config.getString("MMI_TARIFF_URL", "")
			val localizedUrl = UrlFactory.localize(activity, url)
			// Assigning a new Bundle replaces any earlier arguments. The tickets flag is therefore
			// added afterwards through requireArguments, which depends on this assignment having
			// happened first.
			arguments = Bundle().apply {
				putString("de.talnolor.framework.WebViewScreen.URL", localizedUrl)
				putString("de.talnolor.framework.WebViewScreen.TITLE", activity.resources.getString(R.string.haf_nav_title_mmi_tariff))
				putBoolean("de.talnolor.framework.WebViewScreen.SHOW_REFRESH_BUTTON", true)
			}
			// The tariff page offers the bought tickets (the ticket shop's screens) in its menu, also when restored (turned).
			requireArguments().putBoolean("de.talnolor.framework.WebViewScreen.SHOW_TICKETS_BUTTON", true)
		}
}
