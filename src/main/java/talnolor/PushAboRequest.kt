package talnolor

import android.app.ProgressDialog
import android.content.Context
import android.os.Handler
import android.os.Looper
import de.talnolor.net.TalnolorSubscriptionRequest
import de.talnolor.utils.UiUtils

/** The push settings screen: the push abo screen, whose [AboViewModel] holds the abo. */
typealias PushSettingsFragment = PushAboFragment

/**
 * Stores a push abo on the push server off the main thread and tells the callback on the main thread;
 * after [cancel] the callback hears nothing.
 */
class PushAboRequest(context: Context, val fragment: PushSettingsFragment) {
    private val request = TalnolorSubscriptionRequest(context.applicationContext)
    @Volatile
    private var cancelled = false

    fun send(abo: AbstractPushAbo, callback: PushAboCallback) {
        val main = Handler(Looper.getMainLooper())
        Thread {
            val error = try {
                request.store(abo)
                null
            } catch (e: Exception) {
                e
            }
            main.post { if (!cancelled) callback.onDone(error) }
        }.start()
    }

    fun cancel() {
        cancelled = true
    }
}

/** Closes [dialog] when the abo request is done; a failed one shows the push error. */
class PushAboCallback(val target: Any, val dialog: ProgressDialog) {
    fun onDone(error: Exception?) {
        dialog.dismiss()
        if (error != null) {
            UiUtils.showToast(dialog.context, de.talnolor.spf.R.string.haf_error_push)
        }
    }
}
