package de.talnolor.home.view

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import de.talnolor.data.rss.RssItem
import de.talnolor.spf.R
import talnolor.RouteInfo
import talnolor.RssRepository

/**
 * The news module: the newest unread items of the news feeds (up to [MAX_ITEMS]); a tap opens
 * the news screen. Without unread news it says so.
 */
class HomeModuleRssView(context: Context) : HomeModuleView(context, R.string.haf_nav_title_news, "news") {
    init {
        val repository = RssRepository(context)
        Thread {
            // Without a connection the items read before are shown.
            runCatching { repository.refresh() }
            val items = repository.getChannels().flatMap { repository.getItems(it.channel.id) }
                .filter { !it.isVisited }.sortedByDescending { it.publishDate }.take(MAX_ITEMS)
            post {
                if (items.isEmpty()) addRow(context.getString(R.string.haf_home_news_none))
                for (item in items) addRow(item.title).onModuleClick { navigate("news") }
            }
        }.start()
    }

    /** Whether the module is on screen; a feed arriving while it is not is dropped. */
    val active: Boolean
        get() = isAttachedToWindow

    /** The feed shown page by page: its name, its items (one a page). */
    var feedName: String? = null
    val feedAdapter = FeedAdapter()
    val feedPager = ViewPager2(context).also { it.adapter = feedAdapter }

    /** Dims the module while its feed loads. */
    fun setLoading(loading: Boolean) {
        alpha = if (loading) 0.5f else 1f
    }

    /** Puts the pager with [feed]'s items in place of the rows. */
    fun showFeed(feed: RouteInfo) {
        if (feedPager.parent == null) {
            content.removeAllViews()
            content.addView(feedPager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        }
        feedPager.contentDescription = feed.feed.name
    }

    /** The items of a feed, their titles one a page; a tap opens the news screen. */
    inner class FeedAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private val items = ArrayList<RssItem>()

        fun setItems(feed: RouteInfo) {
            items.clear()
            items.addAll(feed.items)
            notifyDataSetChanged()
        }

        override fun getItemCount() = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val row = LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false)
            row.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            return object : RecyclerView.ViewHolder(row) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder.itemView as TextView).text = items[position].title
            holder.itemView.onModuleClick { navigate("news") }
        }
    }

    companion object {
        const val MAX_ITEMS = 3
    }
}
