/*
 * Stack navigation entry that opens the connection planner on the stored request and starts its
 * search at once.
 */
package de.talnolor.app.menu.navigationactions

import de.talnolor.spf.R
import talnolor.BaseFragment
import talnolor.ConnectionStore
import talnolor.TalnolorView
import talnolor.HostActivity
import talnolor.ViewOptions

object ConnectionSearch : DefaultStackNavigationAction("connection", R.string.haf_nav_title_planner, R.drawable.haf_menu_planner) {
	override fun createScreen(activity: HostActivity): BaseFragment {
		// The stored request is read and its resetSearch flag is cleared. It is written back to
		// the holder before the view is built from it and told to search.
		val requestHolder = ConnectionStore.getRequestHolder()
		val requestParams = requestHolder.get()
		requestParams.resetSearch = false
		requestHolder.set(requestParams)
		return TalnolorView.Builder(ViewOptions())
			.setRequestParams(requestParams)
			.setStartSearch(true)
			.build(null) as BaseFragment
	}
}
