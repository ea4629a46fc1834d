package de.talnolor.utils

import talnolor.DateTime

/** The time a request goes back to when its locations change (the swap of start and destination). */
object ResetTimeUtils {
    /** NOW: the request departs now. */
    enum class ResetMode { NOW }

    /** The request time for [mode]; null stands for now, as a request without a date departs now. */
    @JvmStatic
    fun newResetTime(mode: ResetMode): DateTime? = when (mode) {
        ResetMode.NOW -> null
    }
}
