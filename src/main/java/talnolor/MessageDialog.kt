/*
 * Builds an alert dialog from the text argument whose single button is routed through
 * DispatchingClickListener.
 */
package talnolor

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/** A message (argument "MessageDialog.text") in a dialog whose button closes it (DispatchingClickListener kind 27). */
class MessageDialog : DialogFragment() {
    /**
     * Without the argument the dialog shows no message.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setMessage(arguments?.getCharSequence(ARG_TEXT))
            .setPositiveButton(de.talnolor.spf.R.string.haf_ok, null)
            .create()

    /**
     * The button exists only after super.onStart shows the dialog; setting its listener replaces
     * the built-in dismiss-on-click.
     */
    override fun onStart() {
        super.onStart()
        (dialog as? AlertDialog)?.getButton(AlertDialog.BUTTON_POSITIVE)?.setOnClickListener(DispatchingClickListener(27, this))
    }

    companion object {
        const val ARG_TEXT = "MessageDialog.text"
    }
}
