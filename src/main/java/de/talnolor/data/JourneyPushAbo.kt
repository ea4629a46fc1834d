/*
 * Wraps a journey as a push subscription whose departure and arrival details sit in nullable
 * fields that callers fill in. The subscription's start date and location names come from those
 * fields, while weekday and timetable data come from the journey's stops. createCopy builds a new
 * instance that shares the same journey object and then fills it through copyInto. That method
 * copies the journey fields first and hands the rest to the superclass.
 */
package de.talnolor.data

import talnolor.AbstractPushAbo
import talnolor.DateTime
import talnolor.WeekdayCounter

data class JourneyPushAbo(
    var journey: Journey
): AbstractPushAbo(), WeekdayCounter {
    var journeyId: String? = null
    var journeyDepartureLocation: Location? = null
    var journeyArrivalLocation: Location? = null
    var journeyDepartureTime: DateTime? = null
    var journeyArrivalTime: DateTime? = null
    override var id = ""

    override fun copyInto(other: AbstractPushAbo) {
        // The cast throws ClassCastException for any other subclass. The journey reference and id
        // are not assigned here.
        other as JourneyPushAbo
        other.journeyId = journeyId
        other.journeyDepartureLocation = journeyDepartureLocation
        other.journeyArrivalLocation = journeyArrivalLocation
        other.journeyDepartureTime = journeyDepartureTime
        other.journeyArrivalTime = journeyArrivalTime
        super.copyInto(other)
    }

    override fun createCopy(): AbstractPushAbo {
        val copy = JourneyPushAbo(journey)
        copyInto(copy)
        return copy
    }

    override val aboStartDate: DateTime? get() {
        return journeyDepartureTime
    }

    override val startLocationName: String? get() {
        return journeyDepartureLocation?.name
    }

    override val destinationLocationName: String? get() {
        return journeyArrivalLocation?.name
    }

    // The operation days of the first entry describe the whole journey
    override val selectableWeekdaysBitfield: String? get() {
        val operationDays = journey.allStops.operationDays
        // An empty operation-days list yields null instead of failing on get(0). The three getters
        // below follow the same rule.
        return if (operationDays.size() != 0) operationDays.get(0).item.selectableWeekdaysBitfield else null
    }

    override val operationDaysText: String? get() {
        val operationDays = journey.allStops.operationDays
        return if (operationDays.size() != 0) operationDays.get(0).item.operationDaysText else null
    }

    override val timetableBegin: DateTime? get() {
        val operationDays = journey.allStops.operationDays
        return if (operationDays.size() != 0) operationDays.get(0).item.timetableBegin else null
    }

    override val timetableEnd: DateTime? get() {
        val operationDays = journey.allStops.operationDays
        return if (operationDays.size() != 0) operationDays.get(0).item.timetableEnd else null
    }
}
