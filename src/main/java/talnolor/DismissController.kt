package talnolor

import android.content.Context
import androidx.appcompat.app.AlertDialog
import de.talnolor.spf.R

/** Asks whether to drop the changes of a screen that is being left; confirmed, [DismissCallback] closes it. */
class DismissController(private val context: Context) {
    fun dismiss(callback: DismissCallback) {
        AlertDialog.Builder(context)
            .setMessage(R.string.haf_dismiss_changes_question)
            .setPositiveButton(R.string.haf_ok) { _, _ -> callback.run() }
            .setNegativeButton(R.string.haf_cancel, null)
            .show()
    }
}
