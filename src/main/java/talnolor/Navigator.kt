package talnolor

import android.os.Handler
import android.os.Looper

/** The activity's screen navigation under the name the request screens use. */
typealias Navigator = TalnolorViewNavigation

/** The activity's navigation (its menu delegate) under the name the location screens use. */
typealias DefaultViewNavigation = NavigationMenuDelegate

/**
 * Shows [screen] on top of the current stack, as [TalnolorViewNavigation.showScreen]. The board request's search
 * calls it from its request thread: the screen is then shown on the main thread.
 */
fun TalnolorViewNavigation.pushScreen(screen: BaseFragment, target: NavigationTarget?, flags: Int) {
    if (Looper.myLooper() == Looper.getMainLooper()) showScreen(screen, target, flags)
    else Handler(Looper.getMainLooper()).post { showScreen(screen, target, flags) }
}

/** Shows [screen] on top of the current stack, for no particular navigation action. */
fun TalnolorViewNavigation.pushScreen(screen: BaseFragment, flags: Int) = showScreen(screen, null, flags)
