/*
 * Checks the JSON written and read for Location, Stop and Product through
 * SerializationFormat.format, the format the app uses, and checks Location's compact data string.
 * Each test round-trips a value and also reads a form with short keys, asserting which field each
 * short key fills. Encoded text is compared exactly, so field order and the omission of default
 * values are part of what is tested. Nothing here needs the Android runtime.
 */
package talnolor

import de.talnolor.data.GeoPoint
import de.talnolor.data.Location
import kotlinx.serialization.MissingFieldException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The stored JSON forms of the model, written and read as the app does. */
class ModelJsonTest {
    /**
     * This single instance is shared by all tests. Its settings decide the exact strings below,
     * including that fields left at their defaults are not written.
     */
    private val json = SerializationFormat.format

    @Test
    fun locationRoundTripAndShortNames() {
        val berlin = Location(name = "Berlin Hbf", type = 1, geoPoint = GeoPoint(52525589, 13369549),
            stationNumber = 8011160, remoteId = "A=1@O=Berlin Hbf@", productMask = 3)
        val text = berlin.serialize()
        // Passing the text as the message shows the whole JSON on failure. Fields are expected
        // under their long names, and distance, left unset, must be missing from the output.
        assertTrue(text, text.contains("\"stationNumber\":8011160") && text.contains("\"lat\":52525589"))
        assertFalse(text, text.contains("distance"))
        val back = Location.deserialize(text)
        assertEquals(berlin, back)
        assertEquals(3, back.productMask)
        // The short keys map as follows: lid to remoteId, extId to stationNumber (the string "42"
        // becomes the number 42), dist to distance, pCls to productMask, and descr to description.
        val short = Location.fromJson("""{"name":"X","lid":"A=2@O=X@","extId":"42","dist":120,"pCls":8,"descr":"d"}""")
        assertEquals("A=2@O=X@", short.remoteId)
        assertEquals(42, short.stationNumber)
        assertEquals(120, short.distance)
        assertEquals(8, short.productMask)
        assertEquals("d", short.description)
    }

    @Test
    fun locationFromCompactData() {
        // The assertion below expects GeoPoint to take the Y value first and the X value second.
        val loc = Location.fromData("A=1@O=Talstadt Hbf@X=8500000@Y=47000000@L=100@")
        assertEquals("Talstadt Hbf", loc.name)
        assertEquals(1, loc.type)
        assertEquals(GeoPoint(47000000, 8500000), loc.geoPoint)
        assertEquals(100, loc.stationNumber)
    }

    @Test
    fun stopWritesOnlyWhatDiffersFromDefaultsAndReadsShortNames() {
        // The -1, false, 0 and emptyList values are defaults. So only the five fields that differ
        // (location, arrivalTime 600, rtArrivalTime 602, the platform and the change flag) appear
        // in the text.
        val stop = Stop(Location(name = "A"), 600, -1, 602, -1, Platform("3"), null, true, false, false, false,
            false, false, false, 0, 0, false, false, emptyList())
        val text = json.encodeToString(Stop.serializer(), stop)
        assertEquals("""{"location":{"name":"A"},"arrivalTime":600,"rtArrivalTime":602,"arrivalPlatform":{"text":"3"},"hasArrivalPlatformChange":true}""", text)
        assertEquals(stop, json.decodeFromString(Stop.serializer(), text))
        // The short keys loc, depTime and depCancel fill location, departureTime and
        // isDepartureCanceled.
        val short = json.decodeFromString(Stop.serializer(), """{"loc":{"name":"A"},"depTime":720,"depCancel":true}""")
        assertEquals(720, short.departureTime)
        // As the next stop of a vehicle: a first stop counts by its departure.
        assertEquals(720, short.time)
        // The short stop has no real-time value, so realTime is -1. The full stop takes realTime
        // 602 from its rtArrivalTime.
        assertEquals(-1, short.realTime)
        assertEquals(602, stop.realTime)
        assertEquals(-1, short.arrivalTime)
        assertTrue(short.isDepartureCanceled)
    }

    /**
     * location has no default, so reading JSON without it throws MissingFieldException.
     */
    @Test(expected = MissingFieldException::class)
    fun stopWithoutLocationIsRejected() {
        json.decodeFromString(Stop.serializer(), """{"arrTime":5}""")
    }

    @Test
    fun productAndOperatorKeepTheirKeys() {
        // The keys cls, line and op fill productClass, lineNumber and operator; an operator whose
        // name is null is still an object, not null.
        val product = json.decodeFromString(Product.serializer(), """{"name":"S 1","cls":4,"op":{"name":null},"line":"1"}""")
        assertEquals(4, product.productClass)
        assertEquals("1", product.lineNumber)
        assertEquals(null, product.operator!!.name)
        // Encoding writes the long keys back in the order name, lineNumber, productClass,
        // operator.
        assertEquals("""{"name":"S 1","lineNumber":"1","productClass":4,"operator":{"name":null}}""", json.encodeToString(Product.serializer(), product))
    }
}
