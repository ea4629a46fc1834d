package de.talnolor.utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Handler
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.core.content.ContextCompat
import androidx.core.location.LocationManagerCompat
import de.talnolor.data.GeoPoint
import de.talnolor.data.Location
import de.talnolor.spf.R
import talnolor.CurrentPositionRunnable
import talnolor.LocationRequestHelper
import talnolor.LocationResultListener

/**
 * Finds the device position once and hands it to [listener] on the main thread as a current-position location
 * (type 98), or null when there is none. Without the location permission it asks for it first (through [permissionLauncher]) and
 * goes on in [onPermissionStateChange].
 */
class CurrentPositionResolver(
    @JvmField val context: ComponentActivity,
    private val permissionLauncher: ActivityResultLauncher<Array<String>>?,
    private val helper: LocationRequestHelper?,
    private val listener: LocationResultListener,
    private val mode: Int
) {
    @JvmField var finished = false
    @JvmField var showWaitDialog = true
    @JvmField var showErrorDialog = true
    @JvmField var handleLocationServiceError = false

    fun setShowWaitDialog(show: Boolean) = apply { showWaitDialog = show }
    fun setShowErrorDialog(show: Boolean) = apply { showErrorDialog = show }
    fun setHandleLocationServiceError(handle: Boolean) = apply { handleLocationServiceError = handle }

    fun startOnNewThread() {
        val granted = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
        when {
            granted -> Thread { resolve() }.start()
            permissionLauncher != null -> permissionLauncher.launch(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION))
            else -> deliver(null)
        }
    }

    /** The answer to the permission request: one granted permission is enough. */
    fun onPermissionStateChange(results: Map<String, Boolean>) {
        if (finished) return
        if (results.values.any { it }) Thread { resolve() }.start() else deliver(null)
    }

    /** Looks up the position now, on the calling thread. */
    fun resolve() {
        if (!LocationManagerCompat.isLocationEnabled(context.getSystemService(Context.LOCATION_SERVICE) as LocationManager)) {
            // Location services are off: told (CurrentPositionRunnable, mode 1) before the empty answer finishes the lookup.
            Handler(Looper.getMainLooper()).post { CurrentPositionRunnable(this, 1).run(); deliver(null) }
            return
        }
        val position = (helper ?: LocationRequestHelper(context)).lastKnownPosition()
        deliver(position?.let {
            Location(name = context.getString(R.string.haf_current_position), type = 98, geoPoint = GeoPoint(it.latitude, it.longitude),
                wasCurrentPosition = true, accuracyInMeters = it.accuracy.toInt())
        })
    }

    private fun deliver(location: Location?) {
        if (cancelled) return
        finished = true
        Handler(Looper.getMainLooper()).post { if (!cancelled) listener.onLocationResult(location, mode) }
    }

    private var cancelled = false

    /** The position found after this is not handed on. */
    fun cancel() {
        cancelled = true
    }
}
