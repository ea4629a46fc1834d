package talnolor

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper
import de.talnolor.data.GeoPoint
import de.talnolor.positioning.GeoPositioning
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

/**
 * Sends the device's positions from GPS into a callback flow: at most one per [intervalMillis],
 * after a move of [minDistanceMeters], heard on [looper] (null: the main looper). Without the
 * location permission or a location manager the flow ends at once. The updates stop when the flow
 * is no longer collected.
 */
class LocationUpdateProducer(
    private val context: Context,
    private val intervalMillis: Long,
    private val minDistanceMeters: Int,
    private val looper: Looper?
) : suspend (ProducerScope<GeoPositioning>) -> Unit {
    override suspend fun invoke(scope: ProducerScope<GeoPositioning>) {
        val manager = context.getSystemService(LocationManager::class.java)
        if (manager == null || context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            scope.channel.close()
            return
        }
        val listener = LocationListener { location ->
            scope.trySend(GeoPositioning(GeoPoint(location), location.accuracy.toInt(), GeoPositioning.AccuracyType.METERS))
        }
        manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, intervalMillis, minDistanceMeters.toFloat(), listener, looper ?: Looper.getMainLooper())
        scope.awaitClose { manager.removeUpdates(listener) }
    }
}
