package talnolor

import java.util.concurrent.CopyOnWriteArrayList

/** The states a navigation passes, as its [NavigationListener]s hear them. */
enum class NavigationState { NAVIGATION_STOPPED, ABORTED }

/** Hears the state of a navigation. */
fun interface NavigationListener {
    fun onStateChanged(state: NavigationState)
}

/** Keeps the [listeners] of a navigation; they may unregister while they are told. */
open class NavigationManager {
    val listeners: MutableList<NavigationListener> = CopyOnWriteArrayList()
}
