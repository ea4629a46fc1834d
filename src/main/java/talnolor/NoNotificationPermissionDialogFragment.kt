package talnolor

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import de.talnolor.spf.R

/** Tells that push messages can't be shown without the notification permission. */
class NoNotificationPermissionDialogFragment : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setMessage(R.string.haf_push_no_notification_permission)
            .setPositiveButton(android.R.string.ok, null)
            .create()

    companion object {
        /** Shows the dialog over the screen of [view]; without a view nothing. */
        @JvmStatic
        fun show(view: View?) {
            view ?: return
            NoNotificationPermissionDialogFragment()
                .show(FragmentManager.findFragment<Fragment>(view).childFragmentManager, "noNotificationPermission")
        }
    }
}
