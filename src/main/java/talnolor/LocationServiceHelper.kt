package talnolor

import android.content.Context
import android.content.Intent
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import de.talnolor.common.R

/** Tells the user that the device's location services are off and offers their settings. */
object LocationServiceHelper {
    @JvmStatic
    fun showLocationServiceErrorDialog(context: Context) {
        AlertDialog.Builder(context)
            .setMessage(R.string.haf_error_location_service)
            .setPositiveButton(R.string.haf_location_settings) { _, _ ->
                context.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
            }
            .setNegativeButton(R.string.haf_cancel, null)
            .show()
    }
}
