package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.content.Intent
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.data.rss.RssChannel
import de.talnolor.net.TalnolorSubscriptionRequest
import de.talnolor.notification.PushDatabase
import de.talnolor.spf.R
import de.talnolor.ui.notification.viewmodel.PushMessageListViewModel

/**
 * The push centre: the user's subscriptions as the push server keeps them, then every received
 * push message, newest first, with a badge while unread (PushHistoryViewModel). Opening a message
 * marks its subscription's messages read; the menu marks all read.
 */
class PushHistoryScreen : BaseFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(getString(R.string.haf_nav_title_push))
        val messages = ViewModelProvider(this)[PushMessageListViewModel::class.java]
        addMenuAction(object : MenuAction(R.id.push_mark_all_read_menu_item) {
            init {
                titleResId = R.string.haf_push_mark_all_read
            }

            override fun execute() {
                Thread { MarkAllMessagesReadAction(messages, requireContext()).run() }.start()
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.haf_screen_push_history, container, false)
        val dao = PushDatabase.getInstance(requireContext()).pushEventDao()
        val sources = HashMap<PushMessageItem, Any?>()
        val adapter = PushMessageAdapter { item ->
            // A message of a subscription, or of an RSS channel stored under its push id.
            val aboId = (sources[item] as? AboWithEvents)?.events()?.firstOrNull()?.aboId ?: (sources[item] as? RssChannel)?.pushId
            Thread {
                dao.markAllRead(aboId ?: return@Thread)
                LocalBroadcaster.getInstance(view.context).sendBroadcast(Intent(PushDatabase.UPDATE_UI))
            }.start()
        }
        view.findViewById<RecyclerView>(R.id.list_push_messages).apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
        }
        val history = ViewModelProvider(this)[PushHistoryViewModel::class.java]
        history.messages.observe(viewLifecycleOwner) { models ->
            sources.clear()
            adapter.submitList(models.map { PushMessageItem(it.icon, it.title, it.text, it.date, it.isNew).also { item -> sources[item] = it.source } })
        }
        history.isEmpty.observe(viewLifecycleOwner) { empty ->
            view.findViewById<View>(R.id.push_text_no_messages).visibility = if (empty) View.VISIBLE else View.GONE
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
        }.start()
        return view
    }
}
