package de.talnolor.utils.extension

import android.content.Context
import android.text.format.DateFormat
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter

/**
 * Dates and times written in the device's locale and clock setting.
 */
object DateTimeExt {
    /**
     * The date in the pattern the locale uses for [type] (NORMAL when null), the weekday
     * abbreviated when [isAbbreviated], with the year when [withYear].
     */
    @JvmStatic
    fun getDateString(date: ZonedDateTime, context: Context, type: DateFormatType?, isAbbreviated: Boolean, withYear: Boolean): String {
        val t = type ?: DateFormatType.NORMAL
        val skeleton = (if (isAbbreviated) t.abbreviatedSkeleton else t.skeleton) + if (withYear) "yyyy" else ""
        return format(date, context, skeleton)
    }

    /** The time of day, "14:05" on a 24-hour device, "2:05 PM" on a 12-hour one. */
    @JvmStatic
    fun getTimeString(date: ZonedDateTime, context: Context): String =
        format(date, context, if (DateFormat.is24HourFormat(context)) "HHmm" else "hmma")

    private fun format(date: ZonedDateTime, context: Context, skeleton: String): String {
        val locale = context.resources.configuration.locales[0]
        return date.format(DateTimeFormatter.ofPattern(DateFormat.getBestDateTimePattern(locale, skeleton), locale))
    }
}

/** See [DateTimeExt.getDateString]. */
fun ZonedDateTime.getDateString(context: Context, type: DateFormatType? = null, isAbbreviated: Boolean = false, withYear: Boolean = false): String =
    DateTimeExt.getDateString(this, context, type, isAbbreviated, withYear)

/** See [DateTimeExt.getTimeString]. */
fun ZonedDateTime.getTimeString(context: Context): String = DateTimeExt.getTimeString(this, context)
