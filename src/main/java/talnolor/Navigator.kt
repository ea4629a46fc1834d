package talnolor

/** The activity's screen navigation under the name the request screens use. */
typealias Navigator = TalnolorViewNavigation

/** Shows [screen] on top of the current stack, as [TalnolorViewNavigation.showScreen]. */
fun TalnolorViewNavigation.pushScreen(screen: BaseFragment, target: NavigationTarget?, flags: Int) =
    showScreen(screen, target, flags)
