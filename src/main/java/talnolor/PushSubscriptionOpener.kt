package talnolor

import androidx.fragment.app.FragmentActivity
import de.talnolor.app.menu.navigationactions.Push

/**
 * Opens a push subscription's screen: the subscription goes into the view models of [scopeName]
 * (null: its own scope "push-abo-<id>"), which the screen shows.
 */
class PushSubscriptionOpener(val subscription: PushSubscription, scopeName: String?) {
    private val scopeName = scopeName ?: "push-abo-${subscription.id}"

    fun open(activity: FragmentActivity, navigation: NavigationMenuDelegate) {
        val screen = PushIntervalFragment.newInstance(scopeName, subscription.id)
        TalnolorUtils.createScopedViewModelProvider(activity, screen, scopeName)[AboViewModel::class.java].addAbo(subscription, false)
        navigation.showScreen(screen, Push, 7)
    }
}
