package de.talnolor.navigation

import android.view.View
import talnolor.ConnectionDetailsFields

/** Where a screen's navigation action goes: guidance along what it shows, started from its header. */
object NavigationManagerProvider {
    /** [listener] hears the navigation action of [screen]'s header; null takes it away. */
    @JvmStatic
    fun setNavigationActionListener(screen: ConnectionDetailsFields, listener: View.OnClickListener?) {
        screen.connectionHeader?.setNavigateListener(listener)
    }
}
