package talnolor

import android.annotation.SuppressLint
import android.content.Context
import android.location.LocationManager

/** Reads the device position from the system's location providers. */
class LocationRequestHelper(context: Context) {
    private val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    /** The newest position any enabled provider knows, or null. */
    @SuppressLint("MissingPermission")
    fun lastKnownPosition(): android.location.Location? =
        manager.getProviders(true).mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
}
