package talnolor

import android.content.Context
import de.talnolor.spf.R
import de.talnolor.utils.StringUtils

/**
 * A stop of a connection as its details row shows it: its arrival or departure time (the real-time
 * time after the planned one where it differs), its platform, and the stop's messages that carry one
 * of [tags]. A stop of a cancelled connection, or whose arrival or departure is cancelled, says so.
 */
class ConnectionDetailsViewModel(
    private val context: Context,
    val connection: Connection,
    tags: List<String>,
    val stop: Stop
) {
    val messages: List<HimMessage> = TariffDetailsAdapter(context, tags, stop).items

    /** "08:05", "08:05 08:07" with a real-time time, "" when the stop has no such time or hides it. */
    fun timeText(arrival: Boolean): String {
        val planned = if (arrival) stop.arrivalTime else stop.departureTime
        val realtime = if (arrival) stop.rtArrivalTime else stop.rtDepartureTime
        if (planned < 0 || (if (arrival) stop.isArrivalHideTime else stop.isDepartureHideTime)) return ""
        val text = StringUtils.getStopTime(context, planned, true)
        val cancelled = connection.isCancelled || (if (arrival) stop.isArrivalCanceled else stop.isDepartureCanceled)
        return when {
            cancelled -> context.getString(R.string.haf_stop_cancelled, text)
            realtime >= 0 && realtime != planned -> text + " " + StringUtils.getStopTime(context, realtime, true)
            else -> text
        }
    }

    /** The platform of the arrival or departure; null without one. */
    fun platformText(arrival: Boolean): String? =
        (if (arrival) stop.arrivalPlatform else stop.departurePlatform)?.let { context.getString(R.string.haf_stop_platform, it.text) }
}
