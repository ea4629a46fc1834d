package talnolor

import androidx.fragment.app.DialogFragment

/** A dialog showing a text; [listener] hears when the user closes it. */
open class TextDialogFragment : DialogFragment() {
    fun interface Listener {
        fun onClose()
    }

    var listener: Listener? = null

    /** What closes this dialog: the dialog itself. */
    fun dialogController(): TextDialogFragment = this

    fun close() = dismissAllowingStateLoss()
}
