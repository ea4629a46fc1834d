package talnolor

import android.content.Context
import de.talnolor.notification.TalnolorMessagingService

/** The channels push messages reach this device through: the messaging service's notification channel. */
object PushChannels {
    @JvmStatic
    fun getChannelIds(context: Context): List<String> = listOf(TalnolorMessagingService.CHANNEL_ID)
}
