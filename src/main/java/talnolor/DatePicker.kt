package talnolor

import android.content.Context

/** A [DateTimePicker] for the day only: the chosen day keeps the time of day of [date]. */
class DatePicker(context: Context, listener: DateTimePicker.Listener, date: DateTime?) :
    DateTimePicker(context, listener, date, false)
