package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.content.Intent
import de.talnolor.app.menu.navigationactions.Push
import de.talnolor.data.history.History
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.data.rss.RssChannel
import de.talnolor.notification.PushDatabase
import de.talnolor.spf.R
import de.talnolor.ui.notification.viewmodel.PushMessageListViewModel
import androidx.localbroadcastmanager.content.LocalBroadcastManager

/**
 * The push centre: the subscription list by kind (PushSubscriptionsFragment, whose rows hold each
 * subscription's actions), then every received push message, newest first, with a badge while unread
 * (PushHistoryViewModel). Opening a message marks its subscription's messages read; the menu marks all read.
 */
class PushHistoryScreen : BaseFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(getString(R.string.haf_nav_title_push))
        addMenuAction(object : MenuAction(R.id.push_add_commuter_alarm_menu_item) {
            init {
                titleResId = R.string.haf_push_add_commuter_alarm
            }

            /** A commuter alarm for the trip searched last; without one there is nothing to watch. */
            override fun execute() {
                val request = History.getConnectionRequestHistory().getItems().firstOrNull()?.data ?: return
                val scope = "push-new-commuter-alarm"
                (requireActivity() as HostActivity).createScopedViewModelProvider(this@PushHistoryScreen, scope)[AboViewModel::class.java].setRequestParams(request, true)
                (requireActivity() as NavigationActivity).menuDelegate.showScreen(PushIntervalFragment.newInstance(scope, null), Push, 7)
            }
        })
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
        // A row keeps the item of its last bind while a new list with the same content comes (no rebind), so earlier
        // items keep their source until no row holds them.
        val sources = java.util.WeakHashMap<PushMessageItem, Any?>()
        val adapter = PushMessageAdapter { item ->
            // A message of a subscription, or of an RSS channel stored under its push id.
            val aboId = (sources[item] as? AboWithEvents)?.events()?.firstOrNull()?.aboId ?: (sources[item] as? RssChannel)?.pushId
            val channel = sources[item] as? RssChannel
            val news = ViewModelProvider(this)[PushHistoryViewModel::class.java].rssRepository
            val time: DateTime? = (item as PushMessageItem).time
            Thread {
                // A news message is new while the feed item it belongs to (PushHistoryViewModel.findClosestItem) is not
                // visited: that item is marked visited.
                if (channel != null && news != null && time != null) {
                    PushHistoryViewModel.findClosestItem(time, news.getItems(channel.id))?.let { news.markVisited(it) }
                }
                dao.markAllRead(aboId ?: return@Thread)
                LocalBroadcastManager.getInstance(view.context).sendBroadcast(Intent(PushDatabase.UPDATE_UI))
            }.start()
        }
        view.findViewById<RecyclerView>(R.id.list_push_messages).apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
        }
        // The subscription list by kind (PushSubscriptionsFragment) is the push centre's first section.
        if (savedInstanceState == null) {
            childFragmentManager.beginTransaction().replace(R.id.push_subscriptions_section, PushSubscriptionsFragment()).commit()
        }
        val history = ViewModelProvider(this)[PushHistoryViewModel::class.java]
        history.messages.observe(viewLifecycleOwner) { models ->
            adapter.submitList(models.map { PushMessageItem(it.icon, it.title, it.text, it.date, it.isNew).also { item -> sources[item] = it.source } })
        }
        history.isEmpty.observe(viewLifecycleOwner) { empty ->
            view.findViewById<View>(R.id.push_text_no_messages).visibility = if (empty) View.VISIBLE else View.GONE
        }
        return view
    }
}

/** The push centre under the name the "more" menu uses. */
typealias PushScreen = PushHistoryScreen
