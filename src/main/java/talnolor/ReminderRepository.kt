package talnolor

import android.content.Context
import androidx.lifecycle.MutableLiveData

/**
 * The connection reminders the push centre lists, as last read from the device
 * (ReminderStore); whoever removes one posts the list again (ReminderCancelListener).
 */
class ReminderRepository(val context: Context) {
    val reminders = MutableLiveData<List<ReminderSettings>>()
}

/** The push centre's view model under the name its dialog listeners use. */
val PushSubscriptionsFragment.viewModel: PushSubscriptionListViewModel
    get() = subscriptionsViewModel
