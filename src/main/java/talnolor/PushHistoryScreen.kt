package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.data.PushEvent
import de.talnolor.net.TalnolorSubscriptionRequest
import de.talnolor.notification.PushDatabase
import de.talnolor.spf.R
import de.talnolor.utils.StringUtils

/**
 * The push centre: the user's subscriptions as the push server keeps them, then every received
 * push message, newest first, with a badge while unread. Opening a message marks its
 * subscription's messages read.
 */
class PushHistoryScreen : BaseFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(getString(R.string.haf_nav_title_push))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.haf_screen_push_history, container, false)
        val dao = PushDatabase.getInstance(requireContext()).pushEventDao()
        val events = HashMap<PushMessageItem, PushEvent>()
        val adapter = PushMessageAdapter { item ->
            Thread {
                dao.markAllRead(events[item]!!.aboId)
                load(view, dao, events)
            }.start()
        }
        view.findViewById<RecyclerView>(R.id.list_push_messages).apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
        }
        Thread {
            // Without a push user or a connection no subscriptions are shown.
            val abos = runCatching { TalnolorSubscriptionRequest(view.context).list().map { it.asJsonObject } }.getOrDefault(emptyList())
            view.post {
                val list = view.findViewById<LinearLayout>(R.id.push_subscriptions)
                for (abo in abos) {
                    val row = inflater.inflate(android.R.layout.simple_list_item_1, list, false) as TextView
                    row.text = getString(R.string.haf_push_subscription_route, abo["start"]?.asString, abo["dest"]?.asString)
                    list.addView(row)
                }
            }
            load(view, dao, events)
        }.start()
        return view
    }

    private fun load(view: View, dao: PushEventDao, events: HashMap<PushMessageItem, PushEvent>) {
        val context = view.context
        val icon = ContextCompat.getDrawable(context, R.drawable.haf_ic_push_notification)
        val items = dao.getEvents(null).map { event ->
            PushMessageItem(icon, StringUtils.getNiceTime(context, event.received), event.message, event.received, event.isNew()).also { events[it] = event }
        }
        view.post {
            (view.findViewById<RecyclerView>(R.id.list_push_messages).adapter as PushMessageAdapter).submitList(items)
            view.findViewById<View>(R.id.push_text_no_messages).visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
        }
    }
}
