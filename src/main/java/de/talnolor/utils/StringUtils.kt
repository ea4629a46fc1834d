package de.talnolor.utils

import android.content.Context
import de.talnolor.spf.R
import de.talnolor.utils.extension.DateFormatType
import de.talnolor.utils.extension.DateTimeExt
import talnolor.DateTime
import java.text.NumberFormat
import java.time.LocalDate
import java.time.temporal.ChronoUnit

/**
 * String helpers and the display forms of distances.
 */
object StringUtils {
    /** The hint on a connection shown offline; [info] (e.g. the time of the kept state) goes into it when given. */
    @JvmStatic
    fun getOfflineHintText(context: Context?, info: String?): String =
        context?.let { if (info == null) it.getString(R.string.haf_offline_hint) else it.getString(R.string.haf_offline_hint_info, info) }.orEmpty()

    /** The note under timetable information (no guarantee of the data). */
    @JvmStatic
    fun getNoteText(context: Context): String = context.getString(R.string.haf_note_timetable_data)

    /** True for null, empty and whitespace-only text. */
    @JvmStatic
    fun isBlank(text: CharSequence?): Boolean = text == null || text.isBlank()

    /** Case-insensitive equality; two nulls are equal. */
    @JvmStatic
    fun equalsIgnoreCase(a: String?, b: String?): Boolean = a.equals(b, ignoreCase = true)

    /** The parts joined without separator; null shows as "null". */
    @JvmStatic
    fun concat(vararg parts: Any?): String = parts.joinToString("")

    /** Every occurrence of [target] replaced; null text stays null. */
    @JvmStatic
    fun replace(text: String?, target: String, replacement: String): String? = text?.replace(target, replacement)

    /**
     * A distance for display: below 1 km in whole meters ("850 m"), from 1 km in kilometers with
     * one decimal in the device's locale ("1,3 km"), whole kilometers from 10 km ("12 km").
     * Null for a negative distance.
     */
    @JvmStatic
    fun getFormattedDistance(context: Context, meters: Int): String? {
        if (meters < 0) return null
        if (meters < 1000) return context.getString(R.string.haf_distance_meters, meters)
        val format = NumberFormat.getNumberInstance(context.resources.configuration.locales[0])
        format.maximumFractionDigits = if (meters < 10000) 1 else 0
        return context.getString(R.string.haf_distance_kilometers, format.format(meters / 1000.0))
    }

    /**
     * The date for display in the [type] pattern. With [relative], yesterday, today and tomorrow
     * are named instead ("Today"). "" without a date.
     */
    @JvmStatic
    @JvmOverloads
    fun getNiceDate(context: Context, date: DateTime?, relative: Boolean = false, type: DateFormatType = DateFormatType.NORMAL): String {
        date ?: return ""
        val zoned = millisToZonedDateTime(date.getMillis())
        if (relative) {
            when (ChronoUnit.DAYS.between(LocalDate.now(zoned.zone), zoned.toLocalDate())) {
                -1L -> return context.getString(R.string.haf_date_yesterday)
                0L -> return context.getString(R.string.haf_date_today)
                1L -> return context.getString(R.string.haf_date_tomorrow)
            }
        }
        return DateTimeExt.getDateString(zoned, context, type, true, false)
    }

    /** The time of day of the date, in the device's 12- or 24-hour form; "" without a date. */
    @JvmStatic
    fun getNiceTime(context: Context, date: DateTime?): String =
        if (date == null) "" else DateTimeExt.getTimeString(millisToZonedDateTime(date.getMillis()), context)

    /** A request's time: "now" without one, else its day and time, marked when it is the arrival time. */
    @JvmStatic
    fun getRequestTimeText(context: Context, request: talnolor.RequestParams): String {
        val time = request.date ?: return context.getString(R.string.haf_now)
        return (if (request.departureMode) "" else context.getString(R.string.haf_arrival) + " ") +
            getNiceDate(context, time) + " " + getNiceTime(context, time)
    }

    /**
     * A timetable time given in minutes after midnight of the journey's date, in the device's
     * 12- or 24-hour form. Times past midnight wrap ("24:10" shows as "00:10"); with
     * [showDayOffset] the days after the journey's date are added ("00:10 (+1)").
     */
    @JvmStatic
    fun getStopTime(context: Context, minutes: Int, showDayOffset: Boolean): String {
        val days = Math.floorDiv(minutes, 24 * 60)
        val time = DateTimeExt.getTimeString(millisToZonedDateTime(0).withHour(0).withMinute(0).plusMinutes(Math.floorMod(minutes, 24 * 60).toLong()), context)
        return if (showDayOffset && days != 0) "$time (${if (days > 0) "+" else ""}$days)" else time
    }

    /** The direction [journey] runs in (its destination), after an arrow when [arrow]; null without a destination. */
    @JvmStatic
    fun getJourneyDirection(context: Context, journey: de.talnolor.data.Journey, arrow: Boolean): String? =
        journey.destination?.let { if (arrow) "\u2192 $it" else it }
}
