package talnolor

import android.os.Bundle
import de.talnolor.app.dataflow.FragmentResultManager
import de.talnolor.utils.PermissionUtils
import de.talnolor.utils.TrackingUtils

/**
 * Permission results; [kind] 22: [PushAboFragment] stores its abo once notifications may be shown;
 * 15: [PushReminderFragment] schedules its reminder. Kind 15 does what kind 15 of DispatchingCallback
 * does; that kind's screen is this one, its view model's alert the reminder.
 */
class ResultDispatcher(private val kind: Int, private val target: Any) {
    fun onResult(result: Map<String, Boolean>) {
        if (kind == 22) {
            val fragment = target as PushAboFragment
            // Without the notification permission nothing is stored.
            if (PermissionUtils.hasNotificationPermission(result)) {
                fragment.viewModel.accept()
            }
        } else if (kind == 15) {
            val fragment = target as PushReminderFragment
            if (PermissionUtils.hasNotificationPermission(result)) {
                val type = ReminderSettings.ReminderType.CONNECTION_REMINDER
                fragment.viewModel.alert.value?.let {
                    // An active connection alert is turned into a connection reminder before
                    // scheduling; tracking always reports the connection reminder type.
                    if (it.reminderType == ReminderSettings.ReminderType.ACTIVE_CONNECTION_ALERT) {
                        it.reminderType = type
                    }
                    // Forced, so the stored reminder is replaced and its alarms set anew.
                    ReminderManager.getInstance(fragment.requireContext().applicationContext).schedule(it, true, false)
                    TrackingUtils.trackReminderEvent(if (fragment.viewModel.reminderEnabled.value == true) 1 else 2, type)
                }
                // Navigation goes back once permission is granted, even when nothing could be saved.
                JsonUtil.getNavigation(fragment).goBack()
            }
        }
    }

    /** Hands [result] (an empty one when null) to the listener of [key]; [flags] are the caller's navigation flags. */
    fun dispatch(key: String, result: Bundle?, flags: Int) {
        FragmentResultManager.setResult(result ?: Bundle(), key)
    }
}
