package de.talnolor.haconmap.view

import android.graphics.Point
import de.talnolor.data.GeoPoint
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.ln
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.tan

/**
 * Part of the map renderer STAND-IN (de.talnolor.haconmap.view.MapView): places geo points on the
 * view in Web Mercator (256 px tiles) at the view's camera, its centre in the middle of the view.
 */
class Projection(private val view: MapView) {
    private fun worldSize() = 256.0 * 2.0.pow(view.zoom.toDouble())

    private fun x(p: GeoPoint) = (p.longitude + 180.0) / 360.0 * worldSize()

    private fun y(p: GeoPoint): Double {
        val phi = Math.toRadians(p.latitude)
        return (1.0 - ln(tan(phi) + 1.0 / cos(phi)) / PI) / 2.0 * worldSize()
    }

    /** The pixel of [point] on the view, written into [out] (a new Point when null). */
    fun toPixels(point: GeoPoint, out: Point?): Point {
        val center = view.center ?: point
        val result = out ?: Point()
        result.set((x(point) - x(center) + view.width / 2.0).roundToInt(), (y(point) - y(center) + view.height / 2.0).roundToInt())
        return result
    }

    /** [metres] on the ground as pixels at the camera's latitude and zoom. */
    fun distanceToPixels(metres: Int): Float {
        val latitude = view.center?.latitude ?: 0.0
        val metresPerPixel = 40_075_016.686 * cos(Math.toRadians(latitude)) / worldSize()
        return (metres / metresPerPixel).toFloat()
    }
}
