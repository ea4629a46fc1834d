package talnolor

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Handler
import android.os.Looper

/**
 * Base of the push screens: a main-thread [handler], one loading dialog at a time, and jobs (edit
 * and add actions) that run one after another on the main thread while the screen is shown.
 */
open class ConnectionPushFragment : BaseFragment() {
    val handler = Handler(Looper.getMainLooper())

    /** The loading dialog shown, null when none is. */
    var loadingDialog: AlertDialog? = null

    /**
     * Shows the loading dialog with [message] (none when null) in place of one shown before;
     * cancelling it calls [cancelListener].
     */
    fun showLoadingDialog(context: Context, message: CharSequence?, cancelListener: DialogInterface.OnCancelListener?) {
        loadingDialog?.dismiss()
        val dialog = AlertDialog.Builder(context)
            .setCancelable(true)
            .setOnCancelListener(cancelListener)
            .setMessage(message)
            .setView(de.talnolor.android.R.layout.haf_load_view)
            .show()
        loadingDialog = dialog
    }

    fun dismissLoadingDialog() {
        loadingDialog?.dismiss()
        loadingDialog = null
    }

    /** Runs the job [create] makes on the main thread, after what runs there now; not once the screen is gone. */
    fun addJob(create: () -> Runnable) {
        handler.post {
            if (isAdded) create().run()
        }
    }
}
