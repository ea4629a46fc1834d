/*
 * Dialog click handler that tracks the event, deletes the reminder from the store and republishes
 * the remaining reminders to observers.
 */
package talnolor

import android.content.DialogInterface

import de.talnolor.utils.TrackingUtils

import java.util.Collections

class ReminderCancelListener(
    private val host: PushSubscriptionsFragment,
    private val reminder: ReminderSettings
) : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface?, i: Int) = host.run {
        TrackingUtils.trackReminderEvent(4, reminder.reminderType)
        val repository = viewModel.repository
        // Removal must happen before the list is re-read below, or the removed reminder would
        // still be published.
        ReminderStore.getInstance(repository.context).remove(reminder)
        // publish the updated reminder list after removal
        repository.reminders.postValue(Collections.unmodifiableList(ReminderStore.getInstance(repository.context).getAll()))
    }
}
