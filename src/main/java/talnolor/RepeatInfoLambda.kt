/*
 * Observer body that fills the TextView with the repeat info string, built from the abo's
 * operation days text and its timetable end formatted as a date.
 */
package talnolor

import android.widget.TextView
import de.talnolor.spf.R
import de.talnolor.utils.StringUtils
import de.talnolor.utils.extension.DateFormatType

class RepeatInfoLambda(private val textView: TextView, private val fragment: RepeatPushFragment) :
    ResultFunction<AbstractPushAbo?, Unit> {
    override operator fun invoke(abo: AbstractPushAbo?): Unit {
        (abo as? WeekdayCounter)?.run {
            // Inside this run block, this is the timetableEnd date handed to getNiceDate.
            timetableEnd?.run {
                textView.setText(
                    fragment.getString(
                        R.string.haf_push_repeat_info,
                        operationDaysText,
                        StringUtils.getNiceDate(
                            fragment.requireContext(),
                            this,
                            true,
                            DateFormatType.NORMAL
                        )
                    )
                )
            }
        }
        return Unit
    }
}
