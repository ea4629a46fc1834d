/*
 * Holds the reminder settings for one connection plus four minute values, each as observable event
 * data, and combines the four through their flag functions into flags with an OR operation.
 * setAlert fills every holder from a ReminderSettings; addReminder then schedules the held alert
 * with ReminderManager, records a tracking event and posts true to reminderEnabled. addReminder
 * does nothing until setAlert has stored an alert.
 */
package talnolor

import android.app.Application
import de.talnolor.utils.TrackingUtils
import de.talnolor.utils.livedata.BitOperationLiveData
import androidx.lifecycle.AndroidViewModel

class ReminderViewModel( application: Application) : AndroidViewModel(application) {
    val alert = EventLiveData<ReminderSettings>()
    val reminderEnabled: EventLiveData<Boolean> = EventLiveData(false)

    val departureMinutes = EventLiveData<Int>(5)
    val changeCount = EventLiveData<Int>(5)
    val walkingDistance = EventLiveData<Int>(5)
    val priceValue = EventLiveData<Int>(0)
    val flags = BitOperationLiveData(
        BitOperationLiveData.OrOperation(),
        ScopeUtils.map(departureMinutes, BoardFlagFunction(8)),
        ScopeUtils.map(changeCount, ChangeFlagFunction(4)),
        ScopeUtils.map(walkingDistance, LeaveFlagFunction(9)),
        ScopeUtils.map(priceValue, CheckOutFlagFunction(6))
    )

    init {
        ScopeUtils.map(alert, ConnectionFunction(9))
        ScopeUtils.map(alert, ConditionMapper(9))
    }

    fun addReminder() {
        alert.value?.let {
            ReminderManager.getInstance(getApplication()).schedule(it, true, false)
            TrackingUtils.trackReminderEvent(4, ReminderSettings.ReminderType.CONNECTION_REMINDER)
            reminderEnabled.postValue(true)
        }
    }

    fun setAlert(alert: ReminderSettings, addReminder: Boolean) {
        // Builds a new ReminderSettings from the argument's store, source and serialized form
        // rather than holding the argument itself; the minute holders below are then filled from
        // the argument's fields.
        this.alert.value = ReminderSettings(alert.connectionStore, alert.settingsSource, alert.serialize())
        reminderEnabled.value = addReminder
        departureMinutes.value = alert.boardMinutes
        changeCount.value = alert.changeReminderMinutes
        walkingDistance.value = alert.leaveMinutes
        priceValue.value = alert.checkOutMinutes
    }
}
