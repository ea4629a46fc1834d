package talnolor

import android.content.DialogInterface

/**
 * A dialog button whose [kind] names its role (0 back, 2 ok); each role only closes the dialog,
 * as the messages these dialogs show need no further answer.
 */
class DialogButtonListener(val kind: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
