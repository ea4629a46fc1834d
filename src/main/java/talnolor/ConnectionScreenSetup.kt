package talnolor

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.Fragment

/** Hands a connection to a connection screen through the overview view model of its scope. */
class ConnectionScreenSetup private constructor(private val activity: FragmentActivity, private val screen: Fragment) {
    /** The screen shows [connection] (of the group [groupId], null: none). */
    fun setConnection(connection: Connection, groupId: String?) {
        OverviewViewModel.forScreen(activity, screen).selectConnection(connection, groupId)
    }

    companion object {
        @JvmStatic
        fun of(activity: FragmentActivity, screen: Fragment) = ConnectionScreenSetup(activity, screen)
    }
}
