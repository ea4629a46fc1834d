package de.talnolor.utils

import android.content.Context
import de.talnolor.mapcore.R
import talnolor.ResourceHelper

/** Shows real-time information: a delay as text and in its colour. */
class RealtimeFormatter(private val context: Context) {
    /**
     * The delay of real-time [realtime] against the planned [planned] (minutes after midnight) as
     * "+n" ("-n" when early, "+0" on time); with [withUnit] followed by the minutes unit.
     */
    fun getDelayAsString(realtime: Int, planned: Int, withUnit: Boolean): String {
        val delay = talnolor.ConnectionUtils.calculateDelay(realtime, planned)
        val text = if (delay < 0) "$delay" else "+$delay"
        return if (withUnit) context.getString(R.string.haf_rt_delay_minutes, text) else text
    }

    /**
     * The colour of a delay: the server's colour [serverColor] where it gives one (not 0), else
     * on time (up to the tolerance [DELAY_TOLERANCE] minutes) or delayed. [screen] names the
     * screen asking (livemap ...); every screen uses the same colours here.
     */
    fun getDelayColor(serverColor: Int, delay: Int, screen: String?): Int = when {
        serverColor != 0 -> serverColor
        delay <= DELAY_TOLERANCE -> ResourceHelper.Colors.getColor(context, R.color.haf_rt_ontime)
        else -> ResourceHelper.Colors.getColor(context, R.color.haf_rt_delayed)
    }

    companion object {
        /** Up to this many minutes late still counts as on time. */
        const val DELAY_TOLERANCE = 0
    }
}
