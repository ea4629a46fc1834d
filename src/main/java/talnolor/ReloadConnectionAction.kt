/*
 * Shows a cancellable loading dialog on the main thread, then starts loading the connection on
 * Dispatchers.IO. Because the two withContext calls run one after the other, the dialog is up
 * before the load begins. Cancelling the dialog goes to ConnectionCancelListener with the same
 * loader, and the result goes to the LoadCallback of PushAboActions together with the retry
 * navigation.
 */
package talnolor

import androidx.activity.ComponentActivity
import androidx.appcompat.app.AlertController

import de.talnolor.spf.R

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun reloadConnection(
    ho: PushAboActions,
    activity: ComponentActivity,
    bp: ConnectionLoader,
    dlgRetry: TalnolorViewNavigation
) {
    // move the ui operation to the main thread
    withContext(Dispatchers.Main) {
        ShowLoadingDialogAction(ho, activity, bp).show()
    }
    // The load itself is started off the main thread, on Dispatchers.IO.
    withContext(Dispatchers.IO) {
        ShowConnectionAction(bp, ho, activity, dlgRetry).show()
    }
}

private class ShowLoadingDialogAction(
    private val ho: PushAboActions,
    private val activity: ComponentActivity,
    private val bp: ConnectionLoader
) {
    fun show() {
        val msg: String = activity.getString(R.string.haf_push_load_connection)
        val h = ConnectionCancelListener(bp)
        // Any earlier dialog is dismissed first, so ho.loadingDialog only ever refers to the
        // newest one.
        ho.loadingDialog?.dismiss()
        val builder = androidx.appcompat.app.AlertDialog.Builder(activity)
        val params: AlertController.AlertParams = builder.P
        params.mMessage = msg
        params.mCancelable = true
        params.mOnCancelListener = h
        ho.loadingDialog = builder.show()
    }
}

class ShowConnectionAction(
        private val bp: ConnectionLoader,
        private val ho: PushAboActions,
        private val activity: ComponentActivity,
        private val dlgRetry: TalnolorViewNavigation
) {
    fun show() {
        bp.load(ho.LoadCallback(activity, dlgRetry))
    }
}
