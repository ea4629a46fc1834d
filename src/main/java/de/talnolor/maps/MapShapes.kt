package de.talnolor.maps

import android.graphics.Bitmap
import de.talnolor.data.GeoPoint
import de.talnolor.data.Location

/** How a line or circle is stroked. */
enum class ShapeStyle { SOLID, DOTTED_STROKED, DASHED_STROKED }

/** A shape drawn on the map, above others with a lower [zIndex]. */
abstract class MapShape {
    var style: ShapeStyle = ShapeStyle.SOLID
    var zIndex: Float = 0f
}

/** A line through [points] in [color] over a [backgroundColor] casing (0 = none). */
class MapLine(val points: List<GeoPoint>, val color: Int, val backgroundColor: Int) : MapShape()

/** A circle of [radius] metres around [location], stroked only. */
class MapCircle(val location: GeoPoint, val radius: Int, val color: Int) : MapShape() {
    /** The stroke's width in pixels. */
    var strokeWidth: Int = 3
    val shapeStyle: ShapeStyle
        get() = style
}

/**
 * A geo feature's [geometry] (the server's GeoJSON, styled by its "style") on the map, at the geometry's z index;
 * a tap on it opens the feature's flyout.
 */
class MapGeometryShape(val geometry: de.talnolor.data.MapGeometry) : MapShape() {
    init {
        geometry.getZIndex()?.let { zIndex = it.toFloat() }
    }
}

/** What a location marker stands for; it decides the marker's look. */
enum class LocationParamsType { NORMAL, START, STOPOVER, TRAFFIC, DESTINATION }

/**
 * A marker for [location]. Markers with a higher icon priority win when markers overlap.
 */
open class LocationParams(
    val location: Location,
    val type: LocationParamsType = LocationParamsType.NORMAL,
    val customMarker: Bitmap? = null,
    iconPriority: Int = 0
) {
    var priority = iconPriority
        private set
    var zIndex = 0f
        private set

    fun setIconPriority(iconPriority: Int) {
        priority = iconPriority
    }

    /** Raises the marker's z index by [offset]; returns the same params. */
    fun setZIndexOffset(offset: Float): LocationParams = apply { zIndex += offset }

    fun incZIndex(delta: Float) {
        zIndex += delta
    }
}

/** A map tile source: tile addresses by x, y and zoom, and its offline package. */
interface TileUrlProvider {
    fun getID(): String
    fun getTileUrl(x: Int, y: Int, zoom: Int): java.net.URL?
    fun getOfflineUrl(): String?
    fun getAlpha(): Float
    fun getZIndex(): Float
    fun getTileWidth(): Int
}
