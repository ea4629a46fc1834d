/*
 * Checks that a stored connection keeps its data through JSON. JourneyGson parses a hand-written
 * text and writes it out, SerializationConverters reads that output and writes it again, and both
 * written texts must be equal. Fields of the connection, its ride and walk sections, and a journey
 * on its own are then checked after the round trip. A further test shows the checksum depends on
 * the departure date while checksumAnyDay does not.
 */
package talnolor

import de.talnolor.data.TalnolorDataTypes
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** A stored connection read, written and read again through JourneyGson and JsonConnection. */
class ConnectionJsonTest {
    /**
     * Used both as the connection's own operation days and inside each section restriction.
     */
    private val opDays = """{"from":"2026-12-16T00:00:00","to":"2026-12-22T00:00:00","bits":"1111100","desc":"Mon - Fri"}"""
    /**
     * Keys are spelled both short and long ("loc"/"location", "depTime"/"departureTime"); the test
     * expects both to be read, as the departure name and time assertions show.
     */
    private val stored = """{
      "depSt":{"loc":{"name":"Talstadt Hbf","type":1},"depTime":600},
      "arrSt":{"location":{"name":"Bergdorf"},"arrivalTime":700},
      "depDate":"2026-12-16T00:00:00","dur":100,"dist":5000,"trCnt":1,"opDays":$opDays,
      "ecoValue":"2.5","sotAllowed":true,"msg":[{"type":"HIM","head":"Works","prio":1,"global":false,"color":0}],
      "cs":[
        {"class":"JourneyCS","secId":"s0","dep":{"location":{"name":"Talstadt Hbf"},"departureTime":600},
         "arr":{"location":{"name":"Mitte"},"arrivalTime":640},"dur":40,
         "journey":{"name":"S 1","cls":4,"problemState":"INTIME","org":"Talstadt Hbf","dest":"Bergdorf",
           "allstops":{"date":"2026-12-16T00:00:00","stops":[{"location":{"name":"Talstadt Hbf"},"departureTime":600},{"location":{"name":"Mitte"},"arrivalTime":640}]}},
         "stops":[{"location":{"name":"Talstadt Hbf"},"departureTime":600},{"location":{"name":"Mitte"},"arrivalTime":640}],
         "depDate":"2026-12-16T00:00:00","opDays":[{"restriction":{"first":0,"last":1,"opDays":$opDays},"item":$opDays}],
         "names":[{"restriction":{"first":0,"last":1,"opDays":$opDays},"item":"S 1"}],"prevStop":0,"prog":50},
        {"class":"WalkCS","secId":"s1","dep":{"location":{"name":"Mitte"},"departureTime":645},
         "arr":{"location":{"name":"Bergdorf"},"arrivalTime":700},"dist":800,"type":"WALK"}
      ]}"""

    @Test
    fun connectionReadsWritesAndReadsBackTheSame() {
        val first = JourneyGson.parseJsonObject(stored)
        val text = JourneyGson.connectionToJson(first)!!
        val second = SerializationConverters.connectionFromString(text)
        // The second write is compared with the first write, not with the input, since the written
        // key spellings can differ from the hand-written ones.
        assertEquals(text, SerializationConverters.connectionToString(second))

        assertEquals("Talstadt Hbf", second.departureStop!!.location.name)
        assertEquals(600, second.departureStop!!.departureTime)
        assertEquals(100, second.duration)
        assertEquals(2.5, second.ecoInfo!!.value, 0.0)
        assertEquals(TalnolorDataTypes.ConnectionErrorType.OK, second.errorType)
        assertTrue(second.isRideable)
        // The 1111100 bits and "Mon - Fri" survive together with both dates.
        assertEquals(ValidityInfo(DateTime.parse("2026-12-16"), DateTime.parse("2026-12-22"), "1111100", "Mon - Fri"), second.operationDays)
        // equal operation days find each other in a set
        assertTrue(second.operationDays in hashSetOf(ValidityInfo(DateTime.parse("2026-12-16"), DateTime.parse("2026-12-22"), "1111100", "Mon - Fri")))
        assertEquals("Works", second.getMessage(0)!!.head)
        // The checksum computed from the parsed input matches the one from the read-back copy.
        assertEquals(first.checksum, second.checksum)

        val ride = second.getSection(0) as ConnectionPartSection
        assertEquals("S 1", ride.product.name)
        assertEquals(4, ride.product.productClass)
        assertEquals(TalnolorDataTypes.ProblemState.INTIME, ride.problemState)
        assertEquals("Mitte", ride.getStop(1).location.name)
        assertEquals("S 1", ride.names.get(0).item)
        // The section restriction covers stops 0 to 1, and last reads back as 1.
        assertEquals(1, ride.operationDays.get(0).restriction!!.last)
        assertEquals(50, ride.progress)
        assertEquals(2, ride.allStops!!.stopCount)
        val walk = second.getSectionById("s1") as WalkSection
        assertEquals(TalnolorDataTypes.IVGisType.WALK, walk.type)
        assertEquals(800, walk.distance)
    }

    @Test
    fun journeyReadsWritesAndReadsBackTheSame() {
        val journey = (JourneyGson.parseJsonObject(stored).getSection(0) as ConSectionWithStop).journeyData
        val text = JourneyGson.journeyToJson(journey)
        val back = SerializationConverters.journeyFromString(text)
        // The journey round trip uses an instance of SerializationConverters to write, where
        // reading used a call on the class itself.
        assertEquals(text, SerializationConverters().journeyToString(back))
        assertEquals("Bergdorf", back.destination)
        assertEquals(640, back.allStops.getStop(1).arrivalTime)
        // The input has no handle, so none appears after the round trip.
        assertNull(back.handle)
    }

    @Test
    fun checksumIgnoresTheDateOnlyForAnyDay() {
        val monday = JourneyGson.parseJsonObject(stored)
        // The replace matches only the top-level depDate, which is followed by "dur"; the
        // section's depDate is followed by "opDays" and stays 2026-12-16.
        val tuesday = JourneyGson.parseJsonObject(stored.replace("\"depDate\":\"2026-12-16T00:00:00\",\"dur\"", "\"depDate\":\"2026-12-17T00:00:00\",\"dur\""))
        assertTrue(monday.checksum != tuesday.checksum)
        // Moving the date by one day changes checksum but leaves checksumAnyDay equal.
        assertEquals(monday.checksumAnyDay, tuesday.checksumAnyDay)
    }
}
