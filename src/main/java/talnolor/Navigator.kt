package talnolor

/** The activity's screen navigation under the name the request screens use. */
typealias Navigator = TalnolorViewNavigation

/** The activity's navigation (its menu delegate) under the name the location screens use. */
typealias DefaultViewNavigation = NavigationMenuDelegate

/** Shows [screen] on top of the current stack, as [TalnolorViewNavigation.showScreen]. */
fun TalnolorViewNavigation.pushScreen(screen: BaseFragment, target: NavigationTarget?, flags: Int) =
    showScreen(screen, target, flags)

/** Shows [screen] on top of the current stack, for no particular navigation action. */
fun TalnolorViewNavigation.pushScreen(screen: BaseFragment, flags: Int) = showScreen(screen, null, flags)
