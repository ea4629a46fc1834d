package talnolor

import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import de.talnolor.app.menu.navigationactions.News
import de.talnolor.net.TalnolorSubscriptionRequest
import de.talnolor.spf.R
import java.text.DateFormat
import kotlinx.coroutines.runBlocking

/**
 * The news: without the argument "NewsFeedScreen.EXTRA_CHANNEL_ID" the feeds' channels with their
 * unread counts, with it the channel's items (newest first). Opening an item marks it read. The
 * feeds are read again each time the screen is shown.
 */
class NewsFeedScreen : BaseFragment() {
    private val channelId: String?
        get() = arguments?.getString("NewsFeedScreen.EXTRA_CHANNEL_ID")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(getString(R.string.haf_nav_title_news))
        // A channel's news can come as push messages (RSS push subscription).
        val channelId = channelId ?: return
        addMenuAction(object : MenuAction(R.id.news_subscribe_menu_item) {
            init {
                titleResId = R.string.haf_news_subscribe
            }

            override fun execute() {
                val context = requireContext()
                // Once subscribed, the push screens hear of it (UPDATE_UI).
                val callback = NotificationUiCallback(requireActivity() as AppCompatActivity)
                Thread {
                    try {
                        val channel = RssRepository(context).getChannels().first { it.channel.id == channelId }.channel
                        TalnolorSubscriptionRequest(context).subscribe(channel)
                        callback.onLoaded()
                    } catch (e: Exception) {
                        // no push user yet, or no connection: as storeInBackground
                        callback.onError(e.message ?: "")
                    }
                }.start()
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.haf_screen_news, container, false)
        val repository = RssRepository(requireContext())
        Thread {
            // Without a connection the items read before are shown.
            runCatching { if (channelId == null) repository.refresh() }
            val rows = channelId?.let { id -> repository.getItems(id).map { Row(it.title, it.description, !it.isVisited, it.publishDate) { runBlocking(block = setItemVisited(it)) } } }
                ?: repository.getChannels().map { Row(it.channel.name, it.channel.description, it.unreadItemsCount > 0, 0, it.unreadItemsCount.toString()) { open(it.channel.id) } }
            view.post { if (isAdded) show(view.findViewById(R.id.news_list), rows) }
        }.start()
        return view
    }

    private class Row(val title: String, val text: String, val unread: Boolean, val published: Long, val badge: String = "", val open: () -> Unit)

    private fun show(list: LinearLayout, rows: List<Row>) {
        list.removeAllViews()
        view?.findViewById<View>(R.id.news_text_empty)?.visibility = if (rows.isEmpty()) View.VISIBLE else View.GONE
        for (row in rows) {
            val item = layoutInflater.inflate(R.layout.haf_view_news_item, list, false)
            item.findViewById<TextView>(R.id.text_title_lines).text = row.title
            item.findViewById<TextView>(R.id.news_item_description).text = Html.fromHtml(row.text).toString().trim()
            item.findViewById<TextView>(R.id.news_item_published).text = if (row.published > 0) DateFormat.getDateInstance().format(row.published) else ""
            val badge = item.findViewById<TextView>(R.id.new_messages_badge)
            badge.text = row.badge
            badge.visibility = if (row.unread) View.VISIBLE else View.GONE
            item.setOnClickListener {
                Thread(row.open).start()
                badge.visibility = View.GONE
            }
            list.addView(item)
        }
    }

    private fun open(channelId: String) {
        val screen = NewsFeedScreen()
        screen.arguments = Bundle().apply { putString("NewsFeedScreen.EXTRA_CHANNEL_ID", channelId) }
        view?.post { (requireActivity() as NavigationActivity).menuDelegate.showScreen(screen, News, 7) }
    }
}

/** The news screen under the name the "more" menu uses. */
typealias NewsScreen = NewsFeedScreen
