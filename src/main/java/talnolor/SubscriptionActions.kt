package talnolor

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.google.gson.JsonObject
import de.talnolor.app.menu.navigationactions.Push
import de.talnolor.data.IntervalPushAbo
import de.talnolor.data.PushEvent
import de.talnolor.net.TalnolorSubscriptionRequest
import de.talnolor.notification.PushDatabase
import de.talnolor.spf.R
import androidx.localbroadcastmanager.content.LocalBroadcastManager

/**
 * What can be done with one push server subscription ([subscription], its abo as the server keeps
 * it): show its details (a commuter alarm's trip overview, else its messages: [events], read from
 * the push database when null), pause or resume it.
 */
class SubscriptionActions(val subscription: Any, private val events: List<PushEvent>?) {
    private val abo = subscription as? JsonObject
    private val aboId = abo?.get("id")?.asString

    /**
     * Shows the subscription: a commuter alarm (interval abo) opens its trip overview, the
     * connections of its request with its flags, interval and the switch pausing it for today
     * (ConnectionOverviewFragment with its abo); others the messages received, newest first.
     */
    fun showDetails(activity: FragmentActivity, host: NavigationMenuDelegate) {
        val params = abo?.get("reqParams")?.takeUnless { it.isJsonNull }?.asString
        if (abo?.get("type")?.asString == "interval" && aboId != null && params != null) {
            val request = RequestParams.parse(params) as ConnectionRequestParams
            val overview = ConnectionOverviewFragment()
            overview.arguments = ConnectionOverviewFragment.ArgumentsBuilder.createArguments(
                request, false, false, IntervalPushAbo(request).apply { id = aboId }, false, true)
            host.showScreen(overview, Push, 7)
            return
        }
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
                    LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(PushDatabase.UPDATE_UI))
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
