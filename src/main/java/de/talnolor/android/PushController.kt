package de.talnolor.android

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.gson.JsonObject
import de.talnolor.net.TalnolorSubscriptionRequest
import talnolor.PushRequestListener

/**
 * Asks the push server about the subscriptions of [owner]'s screen; a request runs off the main thread and
 * answers on it unless it was cancelled first.
 */
class PushController(private val context: Context, val owner: Any?) {
    @Volatile
    private var started = 0

    @Volatile
    private var cancelledUpTo = 0

    /** Loads the subscription [id] from the server's list and passes it (null when the server has none) or the error on. */
    fun requestDetails(id: String, listener: PushRequestListener) {
        val request = ++started
        listener.onStart()
        val main = Handler(Looper.getMainLooper())
        Thread {
            val result = runCatching {
                TalnolorSubscriptionRequest(context).list().map { it.asJsonObject }.firstOrNull { it["id"]?.asString == id }
            }
            main.post {
                if (request > cancelledUpTo) result.fold({ listener.onDetails(it) }, { listener.onError(it) })
            }
        }.start()
    }

    /** Drops the answer of the running request. */
    fun cancel() {
        cancelledUpTo = started
    }
}
