package talnolor

import android.os.Handler
import android.os.Looper

/** A screen showing one push subscription; [reload] shows it again after it changed. */
abstract class SubscriptionDetailsFragment : BaseFragment() {
    abstract fun reload()
}

/** After an action on [actions]' subscription, [fragment] shows it anew. */
class SubscriptionDetailsActionCallback(private val fragment: SubscriptionDetailsFragment, actions: SubscriptionActions) :
    SubscriptionActionCallback(null, actions) {
    override fun onActionDone() {
        Handler(Looper.getMainLooper()).post { fragment.reload() }
    }
}
