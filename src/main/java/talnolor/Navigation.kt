package talnolor

import androidx.fragment.app.Fragment

/** The screen navigation under the name the option inputs use. */
typealias AppNavigation = Navigation

/**
 * The screen navigation as the screens' listeners use it: show a screen on top, open a target
 * (a drawer entry's action), or go back. It hands each step to the activity's [host].
 */
open class Navigation(private val host: NavigationMenuDelegate) {
    /** Shows [screen] on top of the current stack; [flags] go with it as the request code. */
    fun showScreen(screen: BaseFragment, flags: Int) = host.showScreen(screen, null, flags)

    /**
     * Shows [screen] as [target]'s screen: a drawer entry's own stack (e.g. My train's, which "Take as my train" fills)
     * starts anew with it and is shown, so the entry opened again shows it; another target's on top of the current stack.
     */
    fun showScreenForAction(screen: BaseFragment, target: NavigationTarget, flags: Int) {
        if (target !is TaggedNavigation) return host.showScreen(screen, target, flags)
        host.currentItem = target
        host.changeView("bottom", ScreenChange(screen))
    }

    /** Same as [showScreen], under the name the option inputs call. */
    fun show(screen: BaseFragment, flags: Int) = showScreen(screen, flags)

    /** Same as [showScreen]. */
    fun push(screen: BaseFragment, flags: Int) = showScreen(screen, flags)

    /** Opens [target]: its stack, or runs its action. */
    fun navigateTo(target: NavigationTarget) = host.navigate(target)

    /** The target waiting to be opened once the shown step is done (null: none); kept by the [host]. */
    var pendingScreen: NavigationTarget?
        get() = host.pendingScreen
        set(value) {
            host.pendingScreen = value
        }

    /** Leaves the shown screen for the one below it; false when it is the only one. */
    fun goBack(): Boolean = host.goBack()

    companion object {
        /** The navigation of the activity that shows [fragment]. */
        @JvmStatic
        fun of(fragment: Fragment): Navigation = Navigation(TalnolorUtils.getNavigationHost(fragment))
    }
}
