package talnolor

/**
 * Changes the screen shown in a slot of the activity ("bottom" is the main content).
 */
interface ScreenNavigation {
    fun changeView(slot: String, change: ScreenChange)

    /** Builds the change in [block], e.g. `changeView("bottom") { show(screen) }`. */
    fun changeView(slot: String, block: ScreenChange.() -> Unit) = changeView(slot, ScreenChange().apply(block))

    companion object {
        /** The navigation of the activity showing [fragment]. */
        @JvmStatic
        fun getNavigationHost(fragment: androidx.fragment.app.Fragment): NavigationMenuDelegate = TalnolorUtils.getNavigationHost(fragment)
    }
}
