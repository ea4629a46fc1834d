package talnolor

import de.talnolor.data.GeoPoint
import de.talnolor.data.Location


/*
 * A location's fields under the getter names the location rows and headers call them by.
 */

/** The location's type (1 station, 2 address, 4 point of interest, 98 current position). */
fun Location.getType(): Int = type

/** The lines' products calling at the location; empty when unknown. */
fun Location.getProducts(): List<Product> = products.orEmpty()

fun Location.getGeoPoint(): GeoPoint? = geoPoint

/** How many messages the location carries. */
fun Location.getMessageCount(): Int = messages?.size ?: 0
