package talnolor

import android.content.Context
import de.talnolor.app.permission.LocationPermissionChecker

/** A request screen that can take the device's position as a location. */
interface GPSProviderView : StateHolder {
    override val context: Context
    val locationPermissionChecker: Lazy<LocationPermissionChecker>

    /** Takes the device's position; [requestMode] tells the location it fills. */
    fun requestCurrentPosition(requestMode: Int)

    /** Tells [message]; the snackbar's [action] runs [onAction]. */
    fun showSnackbar(message: String, action: String, onAction: SnackbarAction)
}
