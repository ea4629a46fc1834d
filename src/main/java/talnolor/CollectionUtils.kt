package talnolor

import android.content.Context
import androidx.core.content.ContextCompat
import de.talnolor.data.Journey
import de.talnolor.data.GeoPoint
import de.talnolor.data.TalnolorDataTypes
import de.talnolor.mapcore.R
import de.talnolor.maps.MapLine
import de.talnolor.maps.MapShape
import de.talnolor.maps.ShapeStyle
import de.talnolor.utils.ProductResourceProvider

/** The colours of a walk's or drive's route line, from the section's own style. */
fun WalkSection(context: Context, section: Section): ProductResourceProvider = ProductResourceProvider(context, section)

/** The colours of a journey's route line, from its product. */
fun JourneyLineStyleProvider(context: Context, journey: Journey): ProductResourceProvider = ProductResourceProvider(context, journey)

object CollectionUtils {

    /** The size of [items] when it is a collection, else [default] (kotlin's own is internal to the stdlib). */
    @JvmStatic
    fun collectionSizeOrDefault(items: Iterable<*>, default: Int): Int = if (items is Collection<*>) items.size else default

    /** Adds all of [items] to the end of [out]. */
    @JvmStatic
    fun <T> appendTo(items: Collection<T>, out: MutableCollection<in T>) {
        out.addAll(items)
    }

    /**
     * The route lines of [gisData], one per segment, in the segment's colour, else the product's
     * ([colors]), else the route colour; [lineStyle] DOTTED draws them dotted. In [compactView] the
     * segments join into one line in the product's colour. Null when there is no geometry.
     */
    @JvmStatic
    fun createShapes(gisData: GisData?, lineStyle: TalnolorDataTypes.LineStyle, compactView: Boolean, colors: ProductResourceProvider): List<MapShape>? {
        val segments = gisData?.segments?.takeIf { it.isNotEmpty() } ?: return null
        val fallback = colors.foregroundColor.takeIf { it != 0 } ?: ContextCompat.getColor(colors.context, R.color.haf_map_route_background)
        val lines = if (compactView) {
            listOf(MapLine(segments.flatMap { decodePolyline(it.googleCodedPoly) }, fallback, colors.backgroundColor))
        } else segments.map { segment ->
            val color = segment.style?.icon?.backgroundColor?.takeIf { it != 0 } ?: fallback
            MapLine(decodePolyline(segment.googleCodedPoly), color, colors.backgroundColor).apply { zIndex = segment.style?.icon?.zIndex ?: 0f }
        }
        if (lineStyle == TalnolorDataTypes.LineStyle.DOTTED) lines.forEach { it.style = ShapeStyle.DOTTED_STROKED }
        return lines
    }

    /** The points of a line in Google's encoded polyline format (1e-5 degrees, zig-zag deltas in 5-bit groups). */
    @JvmStatic
    fun decodePolyline(encoded: String): List<GeoPoint> {
        val points = mutableListOf<GeoPoint>()
        var i = 0
        var lat = 0
        var lon = 0
        fun next(): Int {
            var result = 0
            var shift = 0
            do {
                val b = encoded[i++].code - 63
                result = result or ((b and 0x1f) shl shift)
                shift += 5
            } while (b >= 0x20)
            return if (result and 1 != 0) (result shr 1).inv() else result shr 1
        }
        while (i < encoded.length) {
            lat += next()
            lon += next()
            points += GeoPoint(lat * 10, lon * 10)
        }
        return points
    }
}

object ListUtils {

    /** A new list of [first]'s elements followed by [second]'s. */
    @JvmStatic
    fun <T> concat(first: List<T>, second: List<T>): MutableList<T> = ArrayList<T>(first.size + second.size).apply {
        addAll(first)
        addAll(second)
    }
}
