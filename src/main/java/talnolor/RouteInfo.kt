package talnolor

import de.talnolor.data.rss.RssChannel
import de.talnolor.data.rss.RssItem

/** A news feed: its channel ([feed] is the same) and items. */
class RouteInfo(@JvmField val channel: RssChannel, @JvmField val items: List<RssItem>) {
    val feed: RssChannel
        get() = channel

    fun getUnreadCount(): Int = items.count { !it.isVisited }
}
