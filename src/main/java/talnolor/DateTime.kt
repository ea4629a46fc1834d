package talnolor

import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit

/** The same calendar under the name some callers use. */
typealias Date2 = DateTime

/**
 * A point in time in the device's time zone, kept as epoch milliseconds. Timetable times are
 * minutes after midnight of a journey's date and may pass 24:00 ([withTime]).
 */
class DateTime @JvmOverloads constructor(private var millis: Long = System.currentTimeMillis()) {

    /** A copy of [other]; null gives the current time. */
    constructor(other: DateTime?) : this(other?.millis ?: System.currentTimeMillis())

    private val zoned: ZonedDateTime
        get() = Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault())

    fun getMillis(): Long = millis

    fun toMillis(): Long = millis

    fun getTimeInMillis(): Long = millis

    fun setTimeInMillis(value: Long) {
        millis = value
    }

    /** Moves this time by [minutes] (wall clock, so a day stays a day over a DST change) and returns it. */
    fun addMinutes(minutes: Int): DateTime {
        millis = zoned.plusMinutes(minutes.toLong()).toInstant().toEpochMilli()
        return this
    }

    fun addHours(hours: Int): DateTime = addMinutes(hours * 60)

    /** Cuts this time down to a whole multiple of [minutes] minutes (1: drops seconds and millis). */
    fun round(minutes: Int) {
        val step = minutes * 60_000L
        millis -= Math.floorMod(millis, step)
    }

    /**
     * A new time on this date at [minutes] after midnight on the wall clock (600 is 10:00 also on a day the clocks
     * change); 1500 is 01:00 on the next day.
     */
    fun withTime(minutes: Int): DateTime =
        DateTime(zoned.toLocalDate().atStartOfDay().plusMinutes(minutes.toLong()).atZone(zoned.zone).toInstant().toEpochMilli())

    /** Whether this is before [other]; [orEqual] also accepts the same minute. */
    fun isBefore(other: DateTime?, orEqual: Boolean): Boolean {
        val diff = minutesAfter(other)
        return diff < 0 || orEqual && diff == 0
    }

    /** Whole minutes from [other] (null: now) to this time, negative when this is earlier. */
    fun minutesAfter(other: DateTime?): Int =
        Math.floorDiv(millis - (other?.millis ?: System.currentTimeMillis()), 60_000L).toInt()

    /** Minutes since [other], as [minutesAfter]. */
    fun minutesSince(other: DateTime?): Int = minutesAfter(other)

    /** Minutes from [other] to this time, as [minutesAfter]. */
    fun getDifferenceInMinutes(other: DateTime?): Long = minutesAfter(other).toLong()

    /** Days from [baseTime] to this date. */
    fun getDayNumber(): Int = ChronoUnit.DAYS.between(baseTime.toLocalDate(), zoned.toLocalDate()).toInt()

    /** The date as a number yyyymmdd, e.g. 20261216. */
    fun toInt(): Int = zoned.let { it.year * 10000 + it.monthValue * 100 + it.dayOfMonth }

    /** The zone's offset from UTC in milliseconds at the instant [atMillis]. */
    fun getOffset(atMillis: Long): Int =
        ZoneId.systemDefault().rules.getOffset(Instant.ofEpochMilli(atMillis)).totalSeconds * 1000

    /** The stored text form: "2026-12-16T23:05:09", or only "2026-12-16" without [withTime]. */
    fun format(withTime: Boolean): String =
        (if (withTime) DateTimeFormatter.ISO_LOCAL_DATE_TIME else DateTimeFormatter.ISO_LOCAL_DATE)
            .format(zoned.toLocalDateTime().truncatedTo(ChronoUnit.SECONDS))

    /** A java.util.Calendar field of this time (YEAR 1, MONTH 2 counted from 0, DAY_OF_MONTH 5 ...). */
    fun get(field: Int): Int = java.util.Calendar.getInstance().also { it.timeInMillis = millis }.get(field)

    /**
     * Sets a java.util.Calendar field, keeping the others. A year or month is moved to as Calendar.add does, so the
     * day stays within the month (Mar 31 set to April is Apr 30) and year, month and day set in turn give that date.
     */
    fun set(field: Int, value: Int) {
        millis = java.util.Calendar.getInstance().also {
            it.timeInMillis = millis
            if (field == java.util.Calendar.YEAR || field == java.util.Calendar.MONTH) it.add(field, value - it.get(field)) else it.set(field, value)
        }.timeInMillis
    }

    override fun equals(other: Any?): Boolean = other is DateTime && other.millis == millis

    override fun hashCode(): Int = millis.hashCode()

    override fun toString(): String = format(true)

    /** Reads the text of [format]. */
    object Formatter {
        fun parse(text: String): DateTime {
            val local = if (text.length > 10) LocalDateTime.parse(text) else java.time.LocalDate.parse(text).atStartOfDay()
            return DateTime(local.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli())
        }
    }

    companion object {
        /** Day 0 of [getDayNumber]. */
        @JvmField
        val baseTime: ZonedDateTime = ZonedDateTime.of(1970, 1, 1, 0, 0, 0, 0, ZoneId.systemDefault())

        @JvmStatic
        fun parse(text: String): DateTime = Formatter.parse(text)
    }
}
