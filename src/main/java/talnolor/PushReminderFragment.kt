package talnolor

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import de.talnolor.spf.R

/** The reminders of a connection; each reminder's minutes are chosen from a list. */
class PushReminderFragment : BaseFragment() {
    /** The reminder being set up; it outlives the screen's views. */
    val viewModel: ReminderViewModel by lazy { ViewModelProvider(this)[ReminderViewModel::class.java] }

    /** Lists the minutes of [minutesArray] (0: off) under [title]; [listener] gets the index picked. */
    fun showTimeChoice(minutesArray: Int, title: Int, listener: DialogInterface.OnClickListener) {
        val labels = resources.getIntArray(minutesArray).map {
            if (it == 0) getString(R.string.haf_push_reminder_off) else getString(R.string.haf_push_reminder_minutes, it)
        }
        AlertDialog.Builder(requireContext()).setTitle(title).setItems(labels.toTypedArray(), listener).show()
    }
}
