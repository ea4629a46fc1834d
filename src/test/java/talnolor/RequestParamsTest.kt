/*
 * Builds ConnectionRequestParams with a start, a destination, a via, an interval and two options
 * of the "baim" group, then checks them through serialize, deserialize and computeHash. A form
 * read back by RequestParams.deserialize must serialize to the same text as the original.
 * computeHash with flag 0 takes the date into account. With flag 1 it ignores the date and the
 * order in which options were set.
 */
package talnolor

import de.talnolor.data.Location
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Test

class RequestParamsTest {
    private fun request(date: String) = ConnectionRequestParams(Location(name = "A", type = 1), Location(name = "B", type = 2), DateTime.parse(date)).apply {
        departureVias[1] = Location(name = "V")
        interval = 60
        // Setting completeBarrierfree with false afterwards leaves "baim" at "notBarrierfree", as
        // the read-back check in storedFormReadsBack shows.
        setOption("baim", "notBarrierfree", true)
        setOption("baim", "completeBarrierfree", false)
    }

    @Test
    fun storedFormReadsBack() {
        val params = request("2026-12-16T08:30:00")
        params.departureMode = false
        val back = RequestParams.deserialize(ConnectionRequestParams::class.java, params.serialize(0))
        assertEquals(params.serialize(0), back.serialize(0))
        assertEquals("B", back.destination!!.name)
        assertEquals("V", back.departureVias[1]!!.name)
        assertFalse(back.departureMode)
        assertEquals("notBarrierfree", back.options["baim"])
        assertEquals(DateTime.parse("2026-12-16T08:30:00"), back.date)
    }

    @Test
    fun flagOneComparesRequestsOfAnyDay() {
        val monday = request("2026-12-14T08:30:00")
        val tuesday = request("2026-12-15T08:30:00")
        assertNotEquals(monday.computeHash(0), tuesday.computeHash(0))
        assertEquals(monday.computeHash(1), tuesday.computeHash(1))
        // Copying with flag 1 drops the date, which matches the date-free hash.
        assertEquals(null, ConnectionRequestParams(tuesday, 1).date)
    }

    /** Options chosen in another order ask the same: one entry in the request history. */
    @Test
    fun optionsSetInAnotherOrderAskTheSame() {
        val bikeFirst = request("2026-12-14T08:30:00").apply { options.remove("baim"); setOption("bike", "true", true); setOption("baim", "completeBarrierfree", true) }
        val baimFirst = request("2026-12-14T08:30:00").apply { setOption("baim", "completeBarrierfree", true); setOption("bike", "true", true) }
        assertEquals(baimFirst.computeHash(1), bikeFirst.computeHash(1))
    }
}
