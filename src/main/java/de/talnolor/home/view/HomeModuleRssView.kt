package de.talnolor.home.view

import android.content.Context
import de.talnolor.spf.R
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

    companion object {
        const val MAX_ITEMS = 3
    }
}
