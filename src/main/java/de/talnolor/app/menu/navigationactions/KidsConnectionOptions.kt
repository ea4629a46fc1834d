/*
 * Stack navigation entry that opens connection options of the Standard variant. The fragment is
 * built through its newInstance factory each time.
 */
package de.talnolor.app.menu.navigationactions

import de.talnolor.spf.R
import talnolor.BaseFragment
import talnolor.ConnectionOptionsFragment
import talnolor.ConnectionOptionsType
import talnolor.HostActivity

object KidsConnectionOptions : DefaultStackNavigationAction("kidsapp_conn_options", R.string.haf_nav_title_settings, de.talnolor.android.R.drawable.haf_menu_settings) {
	override fun createScreen(activity: HostActivity): BaseFragment =
		ConnectionOptionsFragment.newInstance(ConnectionOptionsType.Variant.Standard)
}
