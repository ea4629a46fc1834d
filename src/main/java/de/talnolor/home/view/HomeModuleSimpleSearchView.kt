package de.talnolor.home.view

import android.content.Context
import de.talnolor.spf.R

/** The planner module: a "where to" field that opens the trip planner. */
class HomeModuleSimpleSearchView(context: Context) : HomeModuleView(context, R.string.haf_home_module_search, "search") {
    init {
        addRow(context.getString(R.string.haf_home_search_hint)).onModuleClick { openSearch() }
    }

    /** Opens the trip planner. */
    fun openSearch() = navigate("connection")
}

/** The one-field search module is the planner field. */
typealias HomeModuleOneFieldSearchView = HomeModuleSimpleSearchView
