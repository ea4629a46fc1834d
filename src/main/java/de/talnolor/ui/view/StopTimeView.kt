package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import de.talnolor.utils.StringUtils
import talnolor.Stop

/** The time of a stop's departure or arrival: the real-time one where there is one, else the planned one. */
class StopTimeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {
    /** Shows [stop]'s departure ([departure]) or arrival time; no time leaves the view empty. */
    fun setStop(stop: Stop, departure: Boolean) {
        val planned = if (departure) stop.departureTime else stop.arrivalTime
        val realTime = if (departure) stop.rtDepartureTime else stop.rtArrivalTime
        val minutes = if (realTime >= 0) realTime else planned
        text = if (minutes >= 0) StringUtils.getStopTime(context, minutes, true) else ""
    }
}
