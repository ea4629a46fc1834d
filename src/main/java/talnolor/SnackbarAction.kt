package talnolor

import android.view.View
import de.talnolor.utils.AppUtils

/** The snackbar action that opens the app's system settings, where the location permission is granted. */
class SnackbarAction(private val host: GPSProviderView) : View.OnClickListener {
    override fun onClick(view: View?) {
        AppUtils.openSystemPermissionSettingsForApp(host.context)
    }
}
