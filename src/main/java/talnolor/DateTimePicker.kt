package talnolor

import android.app.AlertDialog
import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TimePicker
import de.talnolor.spf.R
import java.util.Calendar
import android.widget.DatePicker

/**
 * Lets the user choose a day and, with [withTime], a time, starting at [date] (null: now). OK hands the choice to
 * [listener], kept within [minTime] and [maxTime]; "now" hands the current time the same way; reset goes back to
 * the start value and keeps the dialog open.
 */
open class DateTimePicker(
    private val context: Context,
    private val listener: Listener,
    private val date: DateTime?,
    private val withTime: Boolean
) {
    fun interface Listener {
        /** [show]: the time of day was shown to be chosen too. */
        fun onTimeSelected(time: DateTime, show: Boolean)
    }

    var nowButtonVisible = true
    var resetButtonVisible = true
    var minTime: DateTime? = null
    var maxTime: DateTime? = null

    /** Wheels instead of calendar and clock. */
    protected open val wheel = false
    private var dialog: AlertDialog? = null
    private lateinit var dayPicker: DatePicker
    private lateinit var timePicker: TimePicker

    fun show() {
        val builder = if (wheel) AlertDialog.Builder(context, android.R.style.Theme_Holo_Light_Dialog) else AlertDialog.Builder(context)
        val themed = builder.context
        dayPicker = DatePicker(themed)
        timePicker = TimePicker(themed).apply { visibility = if (withTime) View.VISIBLE else View.GONE }
        minTime?.let { dayPicker.minDate = it.getMillis() }
        maxTime?.let { dayPicker.maxDate = it.getMillis() }
        setPickers(date ?: DateTime())
        val content = LinearLayout(themed).apply {
            orientation = LinearLayout.VERTICAL
            addView(dayPicker)
            addView(timePicker)
        }
        val shown = builder.setView(ScrollView(themed).apply { addView(content) })
            .setPositiveButton(R.string.haf_ok) { _, _ -> select(chosen()) }
            .setNeutralButton(R.string.haf_board_now) { _, _ -> select(DateTime()) }
            .setNegativeButton(R.string.haf_board_reset, null)
            .show()
        shown.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener { setPickers(date ?: DateTime()) }
        dialog = shown
        updateButtons()
    }

    /** Shows the now and reset buttons as [nowButtonVisible] and [resetButtonVisible] say (once shown). */
    fun updateButtons() {
        val shown = dialog ?: return
        shown.getButton(AlertDialog.BUTTON_NEUTRAL).visibility = if (nowButtonVisible) View.VISIBLE else View.GONE
        shown.getButton(AlertDialog.BUTTON_NEGATIVE).visibility = if (resetButtonVisible) View.VISIBLE else View.GONE
    }

    private fun setPickers(time: DateTime) {
        dayPicker.updateDate(time.get(Calendar.YEAR), time.get(Calendar.MONTH), time.get(Calendar.DAY_OF_MONTH))
        timePicker.hour = time.get(Calendar.HOUR_OF_DAY)
        timePicker.minute = time.get(Calendar.MINUTE)
    }

    private fun chosen(): DateTime {
        timePicker.clearFocus()
        val time = DateTime((date ?: DateTime()).getMillis())
        time.set(Calendar.YEAR, dayPicker.year)
        time.set(Calendar.MONTH, dayPicker.month)
        time.set(Calendar.DAY_OF_MONTH, dayPicker.dayOfMonth)
        if (withTime) {
            time.set(Calendar.HOUR_OF_DAY, timePicker.hour)
            time.set(Calendar.MINUTE, timePicker.minute)
        }
        return time
    }

    // The day pickers bound only the day; the time is kept within the bounds here.
    private fun select(time: DateTime) {
        val min = minTime
        val max = maxTime
        val bounded = if (min != null && time.isBefore(min, false)) min else if (max != null && max.isBefore(time, false)) max else time
        listener.onTimeSelected(bounded, withTime)
    }
}
