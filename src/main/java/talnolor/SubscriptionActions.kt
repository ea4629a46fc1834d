package talnolor

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.google.gson.JsonObject
import de.talnolor.data.PushEvent
import de.talnolor.net.TalnolorSubscriptionRequest
import de.talnolor.notification.PushDatabase
import de.talnolor.spf.R

/**
 * What can be done with one push server subscription ([subscription], its abo as the server keeps
 * it): show its messages ([events]; read from the push database when null), pause or resume it.
 */
class SubscriptionActions(val subscription: Any, private val events: List<PushEvent>?) {
    private val abo = subscription as? JsonObject
    private val aboId = abo?.get("id")?.asString

    /** Shows the messages received for the subscription, newest first. */
    fun showDetails(activity: FragmentActivity, host: NavigationMenuDelegate) {
        Thread {
            val messages = events ?: aboId?.let { PushDatabase.getInstance(activity).pushEventDao().getEvents(it) }.orEmpty()
            activity.runOnUiThread {
                val builder = AlertDialog.Builder(activity).setTitle(title(activity))
                if (messages.isEmpty()) builder.setMessage(R.string.haf_push_no_messages) else builder.setItems(messages.map { it.message }.toTypedArray(), null)
                builder.setPositiveButton(android.R.string.ok, null).show()
            }
        }.start()
    }

    /**
     * Offers to pause the subscription or, when paused, to resume it; [callback] hears when the
     * server has the new state. A connection or journey alarm keeps its connection on the server
     * and has nothing to offer.
     */
    fun performAction(context: Context, callback: SubscriptionActionCallback) {
        val paused = abo?.get("status")?.takeUnless { it.isJsonNull }?.asString == "PAUSED"
        val type = abo?.get("type")?.asString
        if (type != "interval" && type != "region") return
        AlertDialog.Builder(context).setTitle(title(context))
            .setItems(arrayOf(context.getString(if (paused) R.string.haf_push_resume else R.string.haf_push_pause))) { _, _ ->
                Thread {
                    val request = TalnolorSubscriptionRequest(context)
                    val stored = aboId?.let { request.get(it) } ?: return@Thread
                    stored.status = if (paused) AbstractPushAbo.Status.ACTIVE else AbstractPushAbo.Status.PAUSED
                    request.store(stored)
                    LocalBroadcaster.getInstance(context).sendBroadcast(Intent(PushDatabase.UPDATE_UI))
                    callback.onActionDone()
                }.start()
            }.show()
    }

    private fun title(context: Context): String {
        val start = abo?.get("start")?.takeUnless { it.isJsonNull }?.asString.orEmpty()
        val dest = abo?.get("dest")?.takeUnless { it.isJsonNull }?.asString ?: return start
        return context.getString(R.string.haf_push_subscription_route, start, dest)
    }
}
