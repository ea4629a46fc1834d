package talnolor

import android.content.Context

/** A [DateTimePicker] that shows wheels for day and time instead of calendar and clock. */
class DateTimeWheelPicker(context: Context, listener: DateTimePicker.Listener, date: DateTime?, withTime: Boolean) :
    DateTimePicker(context, listener, date, withTime) {
    override val wheel = true
}
