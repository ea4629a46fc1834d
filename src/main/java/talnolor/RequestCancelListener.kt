package talnolor

import android.content.DialogInterface

/** Cancels [request] when the dialog waiting for it is cancelled. */
class RequestCancelListener(private val request: PushAboRequest) : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface?) = request.cancel()
}
