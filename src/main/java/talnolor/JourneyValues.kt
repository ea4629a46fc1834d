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

/** [items] are JourneyProperty<T> (read back untyped from JSON). */
class JourneyPropertyListValue<T>(private val items: List<*>) : JourneyPropertyList<T> {
    override fun size(): Int = items.size
    @Suppress("UNCHECKED_CAST")
    override fun get(i: Int): JourneyProperty<T> = items[i] as JourneyProperty<T>
}

class JourneyHandleValue(source: JourneyHandle.Source, data: String?, referenceStop: Stop?, referenceDate: DateTime?) :
    JourneyHandle(source, data, referenceStop, referenceDate)

/**
 * A line running at a regular interval: waits between [shortWaitTime] and [longWaitTime] minutes,
 * with the further [journeys] of the interval.
 */
class JourneyFrequency(val journeys: List<Journey>?, val shortWaitTime: Int, val longWaitTime: Int)

/** The date range and day pattern a journey runs on. */
abstract class OperationDays : JourneyKey()
