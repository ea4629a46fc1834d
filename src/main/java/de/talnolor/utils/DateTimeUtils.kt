package de.talnolor.utils

object DateTimeUtils {
    /** The wall-clock time in epoch milliseconds. */
    @JvmStatic
    fun getCurrentTimeMillis(): Long = System.currentTimeMillis()
}
