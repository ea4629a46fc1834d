package talnolor

import de.talnolor.data.Journey
import de.talnolor.data.JourneyHandle
import de.talnolor.data.JourneyProperty
import de.talnolor.data.JourneyPropertyList

/** The part of a journey from stop index [first] to [last] on the days [operationDays]. */
interface Restriction {
    val first: Int
    val last: Int
    val operationDays: JourneyKey?
}

class RestrictionValue(override val first: Int, override val last: Int, override val operationDays: JourneyKey?) : Restriction

class JourneyPropertyValue<T>(override val item: T, override val restriction: Restriction?) : JourneyProperty<T>

/** A property list read back untyped from JSON; [items] are JourneyProperty values. */
class JourneyPropertyListValue(private val items: List<*>) : JourneyPropertyList<Any?> {
    override fun size(): Int = items.size
    @Suppress("UNCHECKED_CAST")
    override fun get(i: Int): JourneyProperty<Any?> = items[i] as JourneyProperty<Any?>
}

class JourneyHandleValue(source: JourneyHandle.Source, data: String?, referenceStop: Stop?, referenceDate: DateTime?) :
    JourneyHandle(source, data, referenceStop, referenceDate)

/**
 * A line running at a regular interval: waits between [shortWaitTime] and [longWaitTime] minutes,
 * with the further [journeys] of the interval.
 */
class JourneyFrequency(val journeys: List<Journey>?, val shortWaitTime: Int, val longWaitTime: Int)

/**
 * The date range and day pattern a journey runs on: [getName] is the bitfield (one character per
 * day from [getFirstStop] to [getLastStop], '1' = runs), [getId] its text ("Mon - Fri").
 */
abstract class OperationDays : JourneyKey() {
    val timetableBegin: DateTime?
        get() = firstStop

    val timetableEnd: DateTime?
        get() = lastStop

    val operationDaysText: String?
        get() = id

    /**
     * Seven characters Monday to Sunday, '1' where the journey runs on that weekday at least once
     * in the period; null without bitfield or start date.
     */
    val selectableWeekdaysBitfield: String?
        get() {
            val bits = name ?: return null
            val start = firstStop ?: return null
            val days = CharArray(7) { '0' }
            val firstWeekday = java.time.Instant.ofEpochMilli(start.getMillis()).atZone(java.time.ZoneId.systemDefault()).dayOfWeek.value - 1
            bits.forEachIndexed { i, c -> if (c == '1') days[(firstWeekday + i) % 7] = '1' }
            return String(days)
        }
}
