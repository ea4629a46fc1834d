package talnolor

import androidx.fragment.app.DialogFragment

/** A dialog whose button closes it and then runs a [MenuAction]. */
open class ButtonDialogFragment : DialogFragment() {
    /** The button's work: [dialog] is closed, then [action] runs. */
    class Callbacks(val dialog: ButtonDialogFragment, val action: MenuAction)

    lateinit var callbacks: Callbacks

    fun close() = dismissAllowingStateLoss()
}
