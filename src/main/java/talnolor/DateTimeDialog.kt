/*
 * Builds an alert dialog around one Calendar seeded from the given date or now: a
 * departure/arrival radio choice above a date picker and a time picker, both set from that
 * calendar. The show flags only hide pickers, and OK still reads a hidden picker, so it hands back
 * its start value. prepare must run before show, which uses the dialog prepare stores. Each OK
 * rewrites the shared calendar before passing a new DateTime to the callback.
 */
package talnolor

import android.app.AlertDialog
import android.content.Context
import android.view.View
import android.widget.DatePicker
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.ScrollView
import android.widget.TimePicker
import de.talnolor.spf.R
import java.util.Calendar

/**
 * Lets the user choose a request's date ([showDate]), time ([showTime]) and departure or arrival. OK hands the
 * choice to [callback]; "now" hands a null date with the departure/arrival choice.
 */
class DateTimeDialog(private val context: Context, private val callback: CallbackAdapter, date: DateTime?, private val departure: Boolean) {
    /**
     * Read only in prepare, so changing it after prepare leaves the built dialog as it was.
     */
    @JvmField var showDate = true
    @JvmField var showTime = true
    private val calendar = Calendar.getInstance().apply { timeInMillis = (date ?: DateTime()).getMillis() }
    private var dialog: AlertDialog? = null

    /** Builds the dialog from the show flags; call it before [show]. */
    fun prepare() {
        val datePicker = DatePicker(context).apply {
            updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
            visibility = if (showDate) View.VISIBLE else View.GONE
        }
        val timePicker = TimePicker(context).apply {
            hour = calendar.get(Calendar.HOUR_OF_DAY)
            minute = calendar.get(Calendar.MINUTE)
            visibility = if (showTime) View.VISIBLE else View.GONE
        }
        val choice = RadioGroup(context).apply { orientation = RadioGroup.HORIZONTAL }
        val departureButton = RadioButton(context).apply { id = R.id.button_departure; setText(R.string.haf_departure) }
        val arrivalButton = RadioButton(context).apply { id = R.id.button_arrival; setText(R.string.haf_arrival) }
        choice.addView(departureButton)
        choice.addView(arrivalButton)
        // Only preselects; both buttons pass the checked state at click time, so the user's switch
        // counts.
        choice.check(if (departure) R.id.button_departure else R.id.button_arrival)
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(choice)
            addView(datePicker)
            addView(timePicker)
        }
        dialog = AlertDialog.Builder(context)
            .setView(ScrollView(context).apply { addView(content) })
            .setPositiveButton(R.string.haf_ok) { _, _ ->
                calendar.set(datePicker.year, datePicker.month, datePicker.dayOfMonth, timePicker.hour, timePicker.minute, 0)
                // E.g. 16 Dec 2026 and 23:05 give that day at 23:05:00 in the device zone.
                callback.onDateTimeSet(DateTime(calendar.timeInMillis), departureButton.isChecked)
            }
            .setNeutralButton(R.string.haf_board_now) { _, _ -> callback.onDateTimeSet(null, departureButton.isChecked) }
            .create()
    }

    fun show() {
        // Throws when prepare has not run, since dialog is still null.
        dialog!!.show()
    }
}
