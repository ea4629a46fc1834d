package talnolor

import android.content.Context
import android.os.CancellationSignal
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Loads the current state of a reminder's connection: computed again on the server from its
 * reconstruction key; the stored one when that fails. Only a reminder without a connection fails.
 */
class ReminderConnectionLoader(context: Context, private val item: ReminderItem) {
    private val context = context.applicationContext
    private var job: Job? = null

    /** Cancelling it (cancel, or the loading dialog's CancelListener kind 1) stops the load. */
    @JvmField
    val task = CancellationSignal().apply { setOnCancelListener { job?.cancel() } }

    fun load(callbacks: Callbacks) {
        val stored = item.reminder.connectionStore
        val params = item.reminder.settingsSource
        job = CoroutineScope(Dispatchers.Main).launch {
            if (stored == null) {
                callbacks.onLoadFailed()
                return@launch
            }
            val connection = withContext(Dispatchers.IO) { runCatching { ConnectionRequester(context).reconstruct(stored) }.getOrDefault(stored) }
            callbacks.onConnectionLoaded(connection, params)
        }
    }

    /** No callback comes after this. */
    fun cancel() {
        task.cancel()
    }

    interface Callbacks {
        fun onConnectionLoaded(connection: Connection?, params: ConnectionRequestParams?)

        fun onLoadFailed()
    }
}
