package talnolor

import android.app.Application
import androidx.lifecycle.AndroidViewModel

/** The push centre's view model for the screens it opens on a subscription (its details and edits). */
class PushDetailsViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Stores [abo] on the push server, off the main thread: in place of the stored one of its id
     * when [replace], else as a new subscription. The push screens hear of it (UPDATE_UI).
     */
    fun storeAbo(abo: AbstractPushAbo, replace: Boolean) {
        storeInBackground(getApplication(), if (replace) abo else abo.createCopy().also { it.id = "" })
    }
}
