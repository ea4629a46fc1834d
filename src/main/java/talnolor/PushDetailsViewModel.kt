package talnolor

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import de.talnolor.net.TalnolorSubscriptionRequest
import de.talnolor.ui.notification.viewmodel.PushUpdateListener

/** The push centre's view model for the screens it opens on a subscription (its details and edits). */
class PushDetailsViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Stores [abo] on the push server, off the main thread: in place of the stored one of its id
     * when [replace], else as a new subscription. The push screens hear of it (UPDATE_UI).
     */
    fun storeAbo(abo: AbstractPushAbo, replace: Boolean) {
        val stored = if (replace) abo else abo.createCopy().also { it.id = "" }
        val listener = PushUiListener(PushUpdateListener(getApplication()))
        Thread {
            try {
                TalnolorSubscriptionRequest(getApplication()).store(stored)
                listener.onLoaded()
            } catch (e: Exception) {
                listener.onError(e.message)
            }
        }.start()
    }
}
