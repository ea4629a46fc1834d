package de.talnolor.utils

import de.talnolor.data.GeoPoint
import de.talnolor.data.Location
import org.junit.Assert.assertEquals
import org.junit.Test
import talnolor.Product

/** The product filter of a station's lines and the distance rule of nearby sorting. */
class LocationUtilsTest {
    @Test
    fun productsAreFilteredByClassBitsAndOptionallyOncePerLine() {
        val station = Location(name = "Talstadt Hbf", products = listOf(
            Product(name = "S1", productClass = 4), Product(name = "Bus 7", productClass = 32), Product(name = "S1", productClass = 4)))
        assertEquals(listOf("S1", "S1"), LocationUtils.getProductsForClass(station, 4 or 8).map { it.name })
        assertEquals(listOf("S1"), LocationUtils.getProductsForClass(station, 4, true).map { it.name })
    }

    @Test
    fun distanceIsTheGreatCircleInMetres() {
        // 0.01 degrees of latitude are about 1112 m everywhere.
        assertEquals(1112, GeoUtils.distance(GeoPoint(50_000_000, 8_000_000), GeoPoint(50_010_000, 8_000_000)))
    }
}
