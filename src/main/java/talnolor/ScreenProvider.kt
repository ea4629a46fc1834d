package talnolor

import android.content.Context
import android.os.Bundle

/** Makes the screen a feature offers under its [key] (e.g. "de.talnolor.ticketing.web.SUBSCRIPTIONS"). */
interface ScreenProvider<T> {
    val key: String

    suspend fun getValue(context: Context, bundle: Bundle?): T

    companion object {
        /** The app's provider of its main screen, the trip planner. */
        @JvmStatic
        fun getInstance(): ScreenProvider<BaseFragment> = DefaultScreenProvider
    }
}

/** Makes the trip planner's screen, as its drawer entry "connection" does; [context] is the app's [HostActivity]. */
object DefaultScreenProvider : ScreenProvider<BaseFragment> {
    override val key: String = "connection"

    override suspend fun getValue(context: Context, bundle: Bundle?): BaseFragment =
        (de.talnolor.app.menu.NavigationActionProvider.getAction(key)
            as de.talnolor.app.menu.navigationactions.DefaultStackNavigationAction).createScreen(context as HostActivity)
}
