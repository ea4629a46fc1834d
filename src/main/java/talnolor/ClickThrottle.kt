package talnolor

import android.view.View
import java.lang.ref.WeakReference

/** Keeps a button from being pressed again while the action it started still runs. */
object ClickThrottle {
    /**
     * Waits for a location result on behalf of [button], which stays disabled until then. The
     * button is held weakly so a closed screen is not kept alive by a pending request.
     */
    class WeakLocationResultListener(button: View) {
        val button = WeakReference(button)

        init {
            button.isEnabled = false
        }
    }
}
