/*
 * Checks DateTime's minute-of-day arithmetic past midnight, in-place shifting and comparison, its
 * text round trip, and how ValidityInfo turns a days string starting at its first day into a
 * weekday bitfield.
 */
package talnolor

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class DateTimeTest {
    private val day = DateTime.parse("2026-12-16")

    @Test
    fun stopTimesPastMidnightFallOnTheNextDay() {
        // 25 * 60 = 1500 minutes is 25:00 on the 16th, which rolls over to 01:00 on the 17th.
        assertEquals("2026-12-17T01:00:00", day.withTime(25 * 60).format(true))
        assertEquals(20261217, day.withTime(1500).toInt())
        assertEquals(day.getDayNumber() + 1, day.withTime(1500).getDayNumber())
    }

    @Test
    fun intervalEndBeforeBeginMovesToTheNextDay() {
        // As the push interval screen does: begin 23:00, end 01:00 the same day.
        val begin = day.withTime(23 * 60)
        val end = day.withTime(60)
        assertTrue(end.isBefore(begin, false))
        // addHours changes end in place: 01:00 on the 17th against 23:00 on the 16th gives 120
        // minutes.
        end.addHours(24)
        assertEquals(120, end.minutesAfter(begin))
    }

    @Test
    fun textFormRoundTrips() {
        val t = DateTime.Formatter.parse("2026-12-16T23:05:09")
        assertEquals(t, DateTime.parse(t.format(true)))
        assertEquals("2026-12-16", t.format(false))
    }

    @Test
    fun operationDaysGiveTheWeekdaysRun() {
        // 2026-12-16 is a Wednesday; the journey runs Wednesday and Thursday of the first week.
        val days = ValidityInfo(day, DateTime.parse("2026-12-22"), "1100000", "Wed, Thu")
        // "1100000" counts from the Wednesday start, so Wednesday and Thursday become positions 2
        // and 3 of the expected Monday-first "0011000".
        assertEquals("0011000", days.selectableWeekdaysBitfield)
        assertEquals("Wed, Thu", days.operationDaysText)
        // A two-character days string with no text makes construction fail.
        assertTrue(runCatching { ValidityInfo(day, DateTime.parse("2026-12-22"), "11", null) }.isFailure)
    }
}
