package de.talnolor.utils

import android.content.Context
import de.talnolor.data.Location
import de.talnolor.spf.R
import talnolor.Product

object LocationUtils {
    /** Location type of the device's current position. */
    const val TYPE_CURRENT_POSITION = 98

    /** The position's accuracy in metres; null when it is not given in metres. */
    @JvmStatic
    fun getAccuracyInMeters(positioning: de.talnolor.positioning.GeoPositioning): Int? =
        if (positioning.accuracyType == de.talnolor.positioning.GeoPositioning.AccuracyType.METERS) positioning.accuracy else null

    /**
     * A placeholder for the device's current position, named for display; a request resolves it
     * to coordinates when it is sent.
     */
    @JvmStatic
    fun createCurrentPosition(context: Context): Location =
        Location(name = context.getString(R.string.haf_current_position), type = TYPE_CURRENT_POSITION, isToRefine = true)

    /**
     * The products (lines) serving the location whose product class is one of the bits of
     * [productClasses], in the location's order. With [distinctNames] a line listed more than
     * once (e.g. per direction) appears only the first time.
     */
    @JvmStatic
    @JvmOverloads
    fun getProductsForClass(location: Location, productClasses: Int, distinctNames: Boolean = false): List<Product> {
        val matching = location.products.orEmpty().filter { it.productClass and productClasses != 0 }
        return if (distinctNames) matching.distinctBy { it.name } else matching
    }
}
