package talnolor

import android.content.Context
import androidx.appcompat.app.AlertDialog

/** Asks the question [messageRes]; the button [positiveRes] runs the task given to [show], cancel does nothing. */
class ConfirmDialog(private val context: Context, private val positiveRes: Int, private val messageRes: Int) {
    fun show(task: Runnable) {
        AlertDialog.Builder(context)
            .setMessage(messageRes)
            .setPositiveButton(positiveRes) { _, _ -> task.run() }
            .setNegativeButton(de.talnolor.common.R.string.haf_cancel, null)
            .show()
    }
}
