package talnolor

import android.content.Context
import androidx.appcompat.app.AlertDialog
import de.talnolor.spf.R

/** The short introduction to the app, shown again from the "more" screen. */
class TutorialDialog(context: Context?) {
    private val dialog: AlertDialog = AlertDialog.Builder(context!!)
        .setTitle(R.string.haf_tutorial_title)
        .setMessage(R.string.haf_tutorial_text)
        .setPositiveButton(android.R.string.ok, null)
        .create()

    fun show() = dialog.show()
}
