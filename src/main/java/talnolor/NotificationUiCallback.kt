package talnolor

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager

/**
 * Informs the UI via a local broadcast once loading has finished.
 */
class NotificationUiCallback(private val activity: AppCompatActivity) : LoadListener {
    /**
     * Cancel and error send nothing, so listeners hear only about loads that finished.
     */
    override fun onCancel() {
        // nothing to do
    }

    override fun onError(errorMessage: CharSequence) {
        // nothing to do
    }

    override fun onLoaded() {
        val intent = Intent("de.talnolor.notification.NotificationAction.UPDATE_UI")
        // Informs local listeners that the UI needs an update
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent)
    }
}
