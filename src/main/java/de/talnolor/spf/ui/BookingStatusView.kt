package de.talnolor.spf.ui

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import de.talnolor.spf.R
import talnolor.BookingState

/** The state of a booking as a label; setState takes the state, showState shows it. */
class BookingStatusView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {
    private var state: BookingState? = null

    /** A null state clears the label. */
    fun setState(state: BookingState?) {
        this.state = state
        if (state == null) text = null
    }

    fun showState() {
        text = when (state) {
            BookingState.BOOKED -> context.getString(R.string.haf_xbook_state_booked)
            BookingState.CONFIRMED -> context.getString(R.string.haf_xbook_state_confirmed)
            BookingState.COMPLETED -> context.getString(R.string.haf_xbook_state_completed)
            BookingState.CANCELLED -> context.getString(R.string.haf_xbook_state_cancelled)
            null -> null
        }
    }
}
