package de.talnolor.home.view

import android.content.Context
import androidx.activity.ComponentActivity
import de.talnolor.spf.R
import talnolor.NavigationActivity
import talnolor.TalnolorViewNavigation

/**
 * The home screen's module of planned connections: a connection picked in it opens its details as an
 * offline connection.
 */
class HomeModulePlannedConnectionsView(context: Context) :
    HomeModuleView(context, R.string.haf_home_module_planned_connections, "plannedconnections") {
    /** The activity the module is shown in, null when it is not a component activity. */
    val activity: ComponentActivity? get() = context as? ComponentActivity
    val navigation: TalnolorViewNavigation get() = (context as NavigationActivity).menuDelegate

    /** Counts the pick of a connection as a use of the module. */
    fun onConnectionSelected() = onModuleClicked()

    /** A connection row of the module. */
    inner class ConnectionItem {
        val outer: HomeModulePlannedConnectionsView get() = this@HomeModulePlannedConnectionsView
    }
}
