package talnolor

import android.content.Context
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.lifecycle.LifecycleOwner
import java.text.DateFormatSymbols
import java.util.Calendar

/** The repeat days of a push subscription as checkboxes. */
object NotificationContentHelper {
    /**
     * One checkbox per weekday, Monday first, checked while the abo of [viewModel] repeats on it;
     * checking sets the day in the abo's selectedWeekdays (all days when it has none yet).
     */
    @JvmStatic
    fun bindContent(context: Context, owner: LifecycleOwner, container: ViewGroup, viewModel: AboViewModel) {
        val names = DateFormatSymbols.getInstance().weekdays
        val days = intArrayOf(Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY, Calendar.THURSDAY, Calendar.FRIDAY, Calendar.SATURDAY, Calendar.SUNDAY)
        val boxes = days.mapIndexed { i, day ->
            CheckBox(context).apply {
                text = names[day]
                setOnCheckedChangeListener { _, checked ->
                    val abo = viewModel.abo.value ?: return@setOnCheckedChangeListener
                    val weekdays = abo.selectedWeekdays?.copyOf() ?: BooleanArray(7) { true }
                    weekdays[i] = checked
                    abo.selectedWeekdays = weekdays
                }
                container.addView(this)
            }
        }
        viewModel.abo.observe(owner) { abo ->
            boxes.forEachIndexed { i, box -> box.isChecked = abo?.selectedWeekdays?.get(i) ?: true }
        }
    }
}
