package talnolor

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import de.talnolor.spf.R

/** The "what's new" notes of this app version. */
class WhatsNewDialog(activity: Activity) {
    val dialog: AlertDialog = AlertDialog.Builder(activity)
        .setTitle(R.string.haf_whatsnew_title)
        .setMessage(R.string.haf_whatsnew_text)
        .setPositiveButton(android.R.string.ok, null)
        .create()
}
