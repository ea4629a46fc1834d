package talnolor

import android.os.Bundle
import de.talnolor.app.dataflow.FragmentResultManager
import de.talnolor.utils.PermissionUtils

/** Permission results; [kind] 22: [PushAboFragment] stores its abo once notifications may be shown. */
class ResultDispatcher(private val kind: Int, private val target: Any) {
    fun onResult(result: Map<String, Boolean>) {
        if (kind == 22) {
            val fragment = target as PushAboFragment
            // Without the notification permission nothing is stored.
            if (PermissionUtils.hasNotificationPermission(result)) {
                fragment.viewModel.accept()
            }
        }
    }

    /** Hands [result] (an empty one when null) to the listener of [key]; [flags] are the caller's navigation flags. */
    fun dispatch(key: String, result: Bundle?, flags: Int) {
        FragmentResultManager.setResult(result ?: Bundle(), key)
    }
}
