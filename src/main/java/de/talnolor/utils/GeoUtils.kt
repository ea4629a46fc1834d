/*
 * Computes the distance between two points on a sphere of the Earth's mean radius, rounded to
 * whole metres.
 */
package de.talnolor.utils

import de.talnolor.data.GeoPoint
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.sqrt

object GeoUtils {
    private const val EARTH_RADIUS_M = 6_371_000.0

    /** The great-circle distance between the points in whole metres (haversine formula). */
    @JvmStatic
    fun distance(a: GeoPoint, b: GeoPoint): Int {
        val lat1 = Math.toRadians(a.latitude)
        val lat2 = Math.toRadians(b.latitude)
        val dLat = lat2 - lat1
        val dLon = Math.toRadians(b.longitude - a.longitude)
        val h = sin(dLat / 2) * sin(dLat / 2) + cos(lat1) * cos(lat2) * sin(dLon / 2) * sin(dLon / 2)
        // Rounding can push h slightly above 1 for nearly opposite points, and capping it keeps
        // asin from giving NaN, so the result tops out near 20,015,087 m.
        return (2 * EARTH_RADIUS_M * asin(sqrt(h.coerceAtMost(1.0)))).roundToInt()
    }
}
