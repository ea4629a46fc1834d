package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton
import de.talnolor.spf.R
import de.talnolor.utils.StringUtils
import talnolor.DateTime

/** A button showing a request's date and time ("now" without one); a click lets the user choose another. */
class DateTimeButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatButton(context, attrs) {
    /** Shows [date] as day and time, or the "now" text when it is null. */
    fun setDateTime(date: DateTime?) {
        text = if (date == null) context.getString(R.string.haf_board_now)
        else StringUtils.getNiceDate(context, date, true) + ", " + StringUtils.getNiceTime(context, date)
    }
}
