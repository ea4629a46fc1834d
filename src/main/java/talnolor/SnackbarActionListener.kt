package talnolor

import android.view.View
import de.talnolor.utils.AppUtils

/** The action of a snackbar by [kind]; 0: opens the app's system settings, where permissions are granted. */
class SnackbarActionListener(private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        if (kind == 0) {
            AppUtils.openSystemPermissionSettingsForApp(v.context)
        }
    }
}
