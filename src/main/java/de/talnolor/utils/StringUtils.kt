package de.talnolor.utils

import android.content.Context
import de.talnolor.spf.R
import java.text.NumberFormat

/**
 * String helpers and the display forms of distances.
 */
object StringUtils {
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
}
