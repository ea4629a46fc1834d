package talnolor

import android.os.Handler
import android.os.Looper

/** After an action on [actions]' subscription its row is no longer the selected one ([callbacks]). */
open class SubscriptionActionCallback(private val callbacks: SubscriptionSection.Callbacks<*>?, val actions: SubscriptionActions) {
    /** Called on any thread once the action is done. */
    open fun onActionDone() {
        Handler(Looper.getMainLooper()).post { callbacks?.onTargetCleared() }
    }
}
