/*
 * A push subscription over a time window. The window's begin is reqParams.date and its length in
 * minutes is reqParams.interval, so the end is always derived rather than stored. setIntervalBegin
 * and setIntervalEnd each move one edge of the window. Each keeps the other edge's time of day and
 * clamps the length between minimum and limit. Every begin or end access needs reqParams.date to
 * be non-null.
 */
package de.talnolor.data

import talnolor.AbstractPushAbo
import talnolor.BaimSettings
import talnolor.ConnectionRequestParams
import talnolor.DateTime

data class IntervalPushAbo @JvmOverloads constructor(
    var reqParams: ConnectionRequestParams,
    val baimCtxRecon: String? = null
) : AbstractPushAbo(), BaimSettings {
    override var id: String = ""

    val aboDate: DateTime?
        get() = reqParams.date

    val intervalBegin: DateTime
        get() = reqParams.date!!

    val intervalEnd: DateTime
        get() {
            // Works on a new DateTime so that addMinutes does not shift reqParams.date itself.
            val intervalEnd = DateTime(reqParams.date!!)
            intervalEnd.addMinutes(reqParams.interval)
            return intervalEnd
        }

    override val destinationLocationName: String
        get() = reqParams.destination?.name.orEmpty()

    override val startLocationName: String
        get() = reqParams.start?.name.orEmpty()

    override fun createCopy(): AbstractPushAbo {
        val copy = IntervalPushAbo(ConnectionRequestParams(this.reqParams), baimCtxRecon)
        copyInto(copy)
        return copy
    }
    override fun hashCode(): Int {
        var result = reqParams.computeHash(0)
        result = 31 * result + (baimCtxRecon?.hashCode() ?: 0)
        return result
    }

    override fun setBaimEnabled(enabled: Boolean) {
        reqParams.setOption("baim", if (enabled) "completeBarrierfree" else "notBarrierfree", true)
    }

    /**
     * Example: begin 08:00 with interval 90 gives an end of 09:30. A new begin of 22:00 on that
     * day puts the end before the begin, so the end moves to 09:30 the next day, 690 minutes
     * later. With limit 240 the interval becomes 240, and the begin stays at 22:00.
     */
    fun setIntervalBegin(begin: DateTime, limit: Int, minimum: Int) {
        // The old end must be computed before setDate overwrites the begin.
        val end = DateTime(reqParams.date!!)
        end.addMinutes(reqParams.interval)

        // keep the end time of day, but move it onto the day of the new begin
        reqParams.setDate(begin, false)
        end.set(1, begin.get(1))
        end.set(2, begin.get(2))
        end.set(5, begin.get(5))

        if (end.isBefore(begin, false))
            // Without this shift, an end that has passed midnight would give a negative length and
            // be clamped to minimum.
            end.addHours(+24)

        // clamp the interval length between minimum and limit
        if (end.getDifferenceInMinutes(begin) > limit)
            reqParams.interval = limit
        else if (end.getDifferenceInMinutes(begin) < minimum)
            reqParams.interval = minimum
        else
            reqParams.interval = end.getDifferenceInMinutes(begin).toInt()
    }

    fun setIntervalEnd(end: DateTime, limit: Int, minimum: Int) {
        // keep the begin time of day, but move it onto the day of the new end
        val begin = DateTime(reqParams.date!!)
        begin.set(1, end.get(1))
        begin.set(2, end.get(2))
        begin.set(5, end.get(5))

        if (end.isBefore(begin, false))
            begin.addHours(-24)

        // clamp the interval length between minimum and limit
        if (end.getDifferenceInMinutes(begin) > limit)
            reqParams.interval = limit
        else if (end.getDifferenceInMinutes(begin) < minimum)
            reqParams.interval = minimum
        else
            reqParams.interval = end.getDifferenceInMinutes(begin).toInt()

        // The begin is recomputed from the end, so when the length is clamped the end stays where
        // it was set. Example: a begin of 23:00 and an end of 01:00 give 120 minutes. With limit
        // 60, the begin becomes 00:00.
        reqParams.setDate(DateTime(end).apply { addMinutes(-reqParams.interval) }, false)
    }

    fun setRequestParams(reqParams: ConnectionRequestParams) {
        // The argument itself is changed before it is stored.
        reqParams.requestMode = 2
        this.reqParams = reqParams
    }
}
