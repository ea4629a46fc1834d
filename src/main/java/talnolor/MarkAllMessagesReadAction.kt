/*
 * Marks all push messages of the selected abo as read in PushMessageStore's storage, then sends a
 * local UPDATE_UI broadcast so receivers in the app can refresh.
 */
package talnolor

import android.content.Context
import android.content.Intent
import de.talnolor.ui.notification.viewmodel.PushMessageListViewModel
import androidx.localbroadcastmanager.content.LocalBroadcastManager

class MarkAllMessagesReadAction(private val observeLiveData: PushMessageListViewModel, context: Context) {

    private var localBroadcaster: LocalBroadcastManager = LocalBroadcastManager.getInstance(context)

    fun run() {
        val selectedPushMessageStore = PushMessageStore.instance
        // With no abo selected, the null id is passed on as is.
        selectedPushMessageStore.storage.markAllRead(
            observeLiveData.selectedAbo.value?.id
        )
        localBroadcaster.sendBroadcast(Intent("de.talnolor.notification.NotificationAction.UPDATE_UI"))
    }
}
