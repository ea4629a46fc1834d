/*
 * Turns a millisecond time value into a zoned date-time and writes it into a TextView. The text is
 * an abbreviated date plus a time, filled into a booking date-time string resource.
 */
package talnolor

import android.widget.TextView
import de.talnolor.utils.extension.getDateString
import de.talnolor.utils.extension.getTimeString
import de.talnolor.utils.millisToZonedDateTime
import kotlin.jvm.internal.Lambda

class DateTimeTextSetter(
    @JvmField val fragment: DateTimeFragment,
    @JvmField val textView: TextView,
) : Lambda<Any?>(1), ResultFunction<Any?, Any?> {
    /**
     * The argument must be a Long or null; any other type throws.
     */
    override fun invoke(from: Any?): Any? {
        val millis = from as Long?
        val context = fragment.context
        // A null time or a detached fragment leaves the text unchanged. The result is always
        // Unit.
        if (millis != null && context != null) {
            val zonedDateTime = millisToZonedDateTime(millis)
            val date = zonedDateTime.getDateString(context, isAbbreviated = true)
            val time = zonedDateTime.getTimeString(context)
            textView.text =
                fragment.context?.getString(de.talnolor.spf.R.string.haf_xbook_booking_datetime, date, time)
        }
        return Unit
    }
}
