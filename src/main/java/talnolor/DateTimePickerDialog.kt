package talnolor

import android.app.AlertDialog
import android.content.Context
import android.widget.DatePicker
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TimePicker
import de.talnolor.spf.R
import de.talnolor.tracking.Webbug
import java.util.Calendar

/**
 * Lets the user choose a day and a time of day, starting at [date] (null: now). OK ([confirm]) hands the choice to
 * [listener] with [isShortTerm], the caller's flag; "now" confirms the current time.
 */
class DateTimePickerDialog(private val context: Context, val listener: DateTimeListener, date: DateTime?, val isShortTerm: Boolean) {
    /** Holds the chosen day. */
    class ViewModel(var date: DateTime?)

    /** Copies a chosen day into a new time whose fields can be set. */
    object DateFactory {
        fun create(date: DateTime?): DateTime = DateTime(date?.getMillis() ?: System.currentTimeMillis())
    }

    val viewModel = ViewModel(date ?: DateTime())
    val dateFactory = DateFactory
    val timePicker = TimePicker(context)
    private val datePicker = DatePicker(context)
    private var dialog: AlertDialog? = null

    /** The chosen day and time; setting it moves the pickers. */
    var dateTime: DateTime?
        get() = viewModel.date
        set(value) {
            val time = value ?: DateTime()
            viewModel.date = time
            datePicker.updateDate(time.get(Calendar.YEAR), time.get(Calendar.MONTH), time.get(Calendar.DAY_OF_MONTH))
            timePicker.hour = time.get(Calendar.HOUR_OF_DAY)
            timePicker.minute = time.get(Calendar.MINUTE)
        }

    init {
        dateTime = viewModel.date
        datePicker.setOnDateChangedListener { _, year, month, day ->
            viewModel.date = dateFactory.create(viewModel.date).apply { set(Calendar.YEAR, year); set(Calendar.MONTH, month); set(Calendar.DAY_OF_MONTH, day) }
        }
    }

    fun show() {
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(datePicker)
            addView(timePicker)
        }
        dialog = AlertDialog.Builder(context)
            .setView(ScrollView(context).apply { addView(content) })
            .setPositiveButton(R.string.haf_ok) { _, _ -> confirm() }
            .setNeutralButton(R.string.haf_board_now) { _, _ ->
                dateTime = DateTime()
                confirm()
            }
            .show()
    }

    /** Hands the chosen day with the time picker's hour and minute to [listener] and closes the dialog. */
    fun confirm() {
        Webbug.trackEvent("datetimepicker-changed", Webbug.Param("type", "accepted"))
        timePicker.clearFocus()
        val chosen = dateFactory.create(viewModel.date)
        chosen.set(Calendar.HOUR_OF_DAY, timePicker.hour)
        chosen.set(Calendar.MINUTE, timePicker.minute)
        listener.onAction(chosen, isShortTerm)
        dialog?.dismiss()
    }
}
