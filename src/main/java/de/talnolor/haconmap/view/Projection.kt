package de.talnolor.haconmap.view

import android.graphics.Point
import de.talnolor.data.GeoPoint
import talnolor.TileKey
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.ln
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.tan

/**
 * Part of the map renderer STAND-IN (de.talnolor.haconmap.view.MapView): places geo points on the
 * view in Web Mercator (256 px tiles) at the view's camera, its centre in the middle of the view.
 * Tiles are drawn at the whole zoom level (MapView.getZoomLevel(true)) in map pixels counted from
 * the map's middle, then scaled by [scale] about [pivotX]/[pivotY] (the camera's place) to the
 * camera's zoom; the map is never turned ([rotationCenter] null).
 */
class Projection(@JvmField val mapView: MapView) {
    private val view get() = mapView

    @JvmField var scale = 1f
    @JvmField var pivotX = 0f
    @JvmField var pivotY = 0f
    @JvmField var rotationCenter: Point? = null
    @JvmField var rotation = 0f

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

    /** Sets [scale] and the pivot for the camera; tiles are drawn after the canvas is moved by -pivot + half the view. */
    internal fun update() {
        val center = view.center ?: return
        val zoom = view.getZoomLevel(true)
        scale = 2.0.pow((view.zoom - zoom).toDouble()).toFloat()
        val half = view.viewport.getMapSize(zoom) / 2.0
        val world = view.viewport.getMapSize(zoom) / worldSize()
        pivotX = (x(center) * world - half).toFloat()
        pivotY = (y(center) * world - half).toFloat()
    }

    /** The tiles of layer [layerId] that cover the view at the whole zoom level. */
    fun getVisibleTiles(layerId: String): List<TileKey> {
        if (view.center == null) return emptyList()
        update()
        val zoom = view.getZoomLevel(true)
        val tileSize = view.viewport.tileSize
        val half = view.viewport.getMapSize(zoom) / 2.0
        val spanX = view.width / 2.0 / scale
        val spanY = view.height / 2.0 / scale
        val fromX = floor((pivotX + half - spanX) / tileSize).toInt()
        val toX = floor((pivotX + half + spanX) / tileSize).toInt()
        val fromY = floor((pivotY + half - spanY) / tileSize).toInt()
        val toY = floor((pivotY + half + spanY) / tileSize).toInt()
        return (fromY..toY).flatMap { y -> (fromX..toX).map { x -> TileKey(zoom, x, y, layerId) } }
    }
}
