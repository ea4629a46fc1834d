package talnolor

import android.app.AlertDialog
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import de.talnolor.spf.R

/**
 * Shows the status of a password change on [screen] (the [ChangePasswordFragment]): the job of haf.ChangeObserver kind 15,
 * which stays out of the build. Status 0 toasts success and goes back; any other status shows
 * its message in an error dialog.
 */
class ChangePasswordObserver(private val screen: Fragment) : Observer<Int?> {
    override fun onChanged(value: Int?) {
        val result = value ?: return
        if (screen.context != null) {
            if (result == 0) {
                Toast.makeText(screen.context, R.string.haf_mmi_change_password_successful, Toast.LENGTH_SHORT).show()
                TalnolorUtils.getNavigationHost(screen).goBack()
            } else {
                AlertDialog.Builder(screen.context).setTitle(R.string.haf_error_caption)
                    .setNegativeButton(R.string.haf_ok, null)
                    .setMessage(CloudManager.getStatusString(result, screen.requireContext())).show()
            }
        }
    }
}
