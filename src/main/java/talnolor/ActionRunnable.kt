/*
 * Dispatches one of three follow-up steps for a push subscription shown in a fragment. Keys 0 and
 * 1 post further runnables to the fragment's handler. Any other key saves the subscription and
 * opens a completion screen.
 */
package talnolor

import de.talnolor.app.menu.navigationactions.Push

class ActionRunnable(
    val screen: PushSubscriptionsFragment,
    val abo: AbstractPushAbo,
    val key: Int
) : Runnable {
    override fun run() {
        when (key) {
            0 -> {
                screen.handler.post(IndexedActionRunnable(11, screen, abo))
            }
            1 -> {
                screen.handler.post(PushAboRunnable(screen, abo, 1))
            }
            else -> {
                val vm = screen.detailsViewModel
                vm.storeAbo(abo, false)
                val s = PushSubscriptionScreen.newInstance(TalnolorUtils.getFragmentKey(screen), "pushSubscriptionListScreen.subscriptionComplete")
                TalnolorUtils.getNavigationHost(screen).show(s, Push, 7)
            }
        }
    }
}
