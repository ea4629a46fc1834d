package talnolor

import android.content.Context
import android.location.Geocoder
import de.talnolor.data.GeoPoint
import de.talnolor.data.Location
import java.util.Locale

/**
 * Names [point] by the timetable server: the nearest place it knows there (LocGeoPos, within the
 * position's accuracy, at least 100 m); [execute] gives a location of [type] at [point] under that
 * name, null when the server knows none (call off the main thread).
 */
class HciReverseLookup(private val type: Int, private val context: Context, private val point: GeoPoint, private val accuracyInMeters: Int?) {
    fun execute(): Location? {
        val requests = RequestContexts.fromContext(context).requests
        val radius = maxOf(accuracyInMeters ?: 0, 100)
        val found = LocationMapper.getLocations(requests.execute(requests.createLocGeoPosRequest(point, radius, 1)), false).firstOrNull()
            ?: return null
        return Location(name = found.name, type = type, geoPoint = point, wasCurrentPosition = type == 98, accuracyInMeters = accuracyInMeters)
    }
}

/**
 * Names [point] by the device's geocoder: the first address line found there; [execute] gives a
 * location of [type] at [point] under that name, null without one (call off the main thread).
 */
class DefaultReverseLookup(private val type: Int, private val context: Context, private val point: GeoPoint, private val accuracyInMeters: Int?) {
    fun execute(): Location? {
        if (!Geocoder.isPresent()) return null
        @Suppress("DEPRECATION")
        val address = runCatching { Geocoder(context, Locale.getDefault()).getFromLocation(point.latitude, point.longitude, 1) }
            .getOrNull()?.firstOrNull() ?: return null
        val name = address.getAddressLine(0) ?: return null
        return Location(name = name, type = type, geoPoint = point, wasCurrentPosition = type == 98, accuracyInMeters = accuracyInMeters)
    }
}
