/*
 * A dialog fragment that runs one Runnable on its own thread and reports back on the main thread.
 * onCreateDialog builds the text, and onStart takes the task, clears the field and starts the
 * thread. The thread posts the outcome to the main looper, which toasts on a failure and then
 * dismisses.
 */
package talnolor

import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import de.talnolor.spf.R
import de.talnolor.utils.UiUtils

/**
 * Runs [task] in the background while it shows [textView] ("saving"), then closes; a failure is
 * told in a toast.
 */
class ErrorToastFragment : DialogFragment() {
    var task: Runnable? = null
    var textView: TextView? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val text = TextView(requireContext()).apply {
            setText(R.string.haf_profiles_saving)
            setPadding(48, 48, 48, 48)
        }
        textView = text
        return AlertDialog.Builder(requireContext()).setView(text).create()
    }

    override fun onStart() {
        super.onStart()
        // With no task the dialog closes at once; clearing the field means a later onStart finds
        // none and dismisses instead of running it twice.
        val task = task ?: return dismiss()
        this.task = null
        // The application context outlives this dialog, so the toast can still be shown after the
        // fragment is gone.
        val context = requireContext().applicationContext
        Thread {
            val failed = runCatching { task.run() }.isFailure
            Handler(Looper.getMainLooper()).post {
                if (failed) UiUtils.showToast(context, R.string.haf_profiles_save_error)
                // The thread may finish after the state was saved, which is why the dismissal
                // allows state loss.
                dismissAllowingStateLoss()
            }
        }.start()
    }
}
