package de.talnolor.positioning

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Looper
import de.talnolor.data.GeoPoint
import de.talnolor.data.request.CancelableTask
import de.talnolor.positioning.request.LocationRequest

/** The device's position source. */
interface LocationService {
    /** Asks the device for one new position, so that the next position look-up finds a fresh one. */
    fun requestLocation(request: LocationRequest)

    /** Hears the last known position, or null when there is none. */
    fun interface LastLocationCallback {
        fun set(position: GeoPositioning?)
    }

    /**
     * Hands the device's last known position to [callback]; null without permission or a known
     * position. The task cancels the look-up while it waits.
     */
    fun getLastLocation(callback: LastLocationCallback): CancelableTask
}

object LocationServiceFactory {
    /** The app's location service; the app asks it only when it needs the device's position. */
    @JvmStatic
    fun getLocationService(context: Context): LocationService = object : LocationService {
        // Without the permission or an enabled GPS there is nothing to ask.
        override fun requestLocation(request: LocationRequest) {
            val manager = context.getSystemService(LocationManager::class.java) ?: return
            if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
                !manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) return
            @Suppress("DEPRECATION")
            manager.requestSingleUpdate(LocationManager.GPS_PROVIDER, { }, Looper.getMainLooper())
        }

        // The last known position is at hand, so the callback hears it at once; there is nothing left to cancel.
        override fun getLastLocation(callback: LocationService.LastLocationCallback): CancelableTask {
            val manager = context.getSystemService(LocationManager::class.java)
            val last = if (manager == null || context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) null
                else manager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
            callback.set(last?.let { GeoPositioning(GeoPoint(it), it.accuracy.toInt(), GeoPositioning.AccuracyType.METERS) })
            return CancelableTask { }
        }
    }
}
