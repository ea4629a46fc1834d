package de.talnolor.platform

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import com.google.android.gms.common.GoogleApiAvailability

/** The platform's services (Google Play services) as the app's dialogs about them need them. */
object PlatformKit {
    /**
     * A button of the dialog that tells the platform services are missing or outdated: the positive one
     * asks the platform to make them available (update or enable), any button closes the dialog.
     */
    @JvmStatic
    fun handleDialogClick(context: Context, dialog: DialogInterface, which: Int) {
        if (which == DialogInterface.BUTTON_POSITIVE && context is Activity) {
            GoogleApiAvailability.getInstance().makeGooglePlayServicesAvailable(context)
        }
        dialog.dismiss()
    }
}
