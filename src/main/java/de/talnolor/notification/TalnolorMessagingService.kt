package de.talnolor.notification

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import de.talnolor.data.PushEvent
import de.talnolor.net.TalnolorSubscriptionRequest
import de.talnolor.spf.R
import talnolor.DateTime
import talnolor.HciUtils
import talnolor.ReminderReceiver

/**
 * Receives the push server's messages (data keys `aboId` and `message`): each is stored as a
 * PushEvent of its subscription, shown as a notification (not while all alarms are paused: the push
 * centre's global pause), and the push screens are told to update.
 */
class TalnolorMessagingService : FirebaseMessagingService() {

    /** A new device token: the push user is registered (again) under it. */
    override fun onNewToken(token: String) {
        TalnolorSubscriptionRequest(this).updateUser(token)
    }

    override fun onMessageReceived(message: RemoteMessage) {
        val aboId = message.data["aboId"] ?: return
        val text = message.data["message"] ?: message.notification?.body ?: return
        val event = PushEvent(aboId, DateTime(), text)
        event.id = PushDatabase.getInstance(this).pushEventDao().insert(event)
        if (HciUtils.getStorage("push")["globalPause"] != "true") {
            ReminderReceiver.notify(this, CHANNEL_ID, R.string.haf_push_notification_title, text, event.id)
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("de.talnolor.notification.NotificationAction.UPDATE_UI"))
    }

    companion object {
        const val CHANNEL_ID = "push"
    }
}
