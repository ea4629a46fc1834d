package de.talnolor.utils.concurrency

import android.content.Context
import android.view.View
import androidx.appcompat.app.AlertDialog
import de.talnolor.utils.Text
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * Shows an alert dialog and suspends until it is closed. Only the buttons with a text are shown.
 * Cancelling the coroutine dismisses the dialog.
 */
suspend fun Context.alert(
    title: Text?,
    message: Text?,
    view: View?,
    positive: Text?,
    neutral: Text?,
    negative: Text?
): DialogResult = suspendCancellableCoroutine { cont ->
    var result = DialogResult.CANCELED
    val builder = AlertDialog.Builder(this)
    title?.let { builder.setTitle(it.get(this)) }
    message?.let { builder.setMessage(it.get(this)) }
    view?.let { builder.setView(it) }
    positive?.let { builder.setPositiveButton(it.get(this)) { _, _ -> result = DialogResult.POSITIVE } }
    neutral?.let { builder.setNeutralButton(it.get(this)) { _, _ -> result = DialogResult.NEUTRAL } }
    negative?.let { builder.setNegativeButton(it.get(this)) { _, _ -> result = DialogResult.NEGATIVE } }
    builder.setOnDismissListener { if (cont.isActive) cont.resume(result) }
    val dialog = builder.show()
    cont.invokeOnCancellation { dialog.dismiss() }
}
