/*
 * Reads the RSS feeds named in the config into the SQLite tables rss_channel and rss_item, and
 * reads them back for the news screens. [read] walks each feed with a pull parser, gathering tag
 * texts in one map that is emptied after each write. The channel row is written when the first
 * item starts, and each item row is written when its end tag is reached. [rssEvents] runs the
 * queries again on each push database update. [markVisited] changes the in-memory item and its
 * row.
 */
package talnolor

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.text.Html
import android.util.Xml
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import de.talnolor.data.PushEvent
import de.talnolor.data.rss.RssChannel
import de.talnolor.notification.PushDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import de.talnolor.data.rss.RssItem
import org.xmlpull.v1.XmlPullParser
import java.net.URL
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The news feeds (config URL_RSS_FEEDS, comma separated): [refresh] reads each RSS 2.0 feed into
 * the RSS database, keeping what was visited; channels come with their count of unread items.
 * Blocking: call it off the main thread.
 */
class RssRepository(context: Context) {
    /**
     * One writable connection serves the inserts during [refresh] and every query.
     */
    private val db = RssDatabase.getInstance(context).openHelper.writableDatabase

    /** Each channel with its items and the push messages received under its push id. */
    val rssEvents: LiveData<List<RssChannelEvents>> = PushDatabase.uiUpdates(context).map {
        val events = PushDatabase.getInstance(context).pushEventDao().getEvents(null)
        // Each update reads all push events again, and a channel gets those whose aboId equals its
        // pushId.
        getChannels().map { RssChannelEvents(RouteInfo(it.channel, getItems(it.channel.id)), events.filter { e -> e.aboId == it.channel.pushId }) }
    }.flowOn(Dispatchers.IO).asLiveData()

    fun refresh() {
        for (url in AppConfig2.instance.getStringList("URL_RSS_FEEDS", "")) {
            // Each feed is read fully into memory before parsing. An exception from one URL leaves
            // the loop, so the URLs after it are not read in that call.
            URL(url).openStream().use { read(url, it.reader().readText()) }
        }
    }

    private fun read(url: String, text: String) {
        val parser = Xml.newPullParser()
        parser.setInput(text.reader())
        // Holds the last text seen for each tag name. An enclosure's url is kept under "image".
        val fields = HashMap<String, String>()
        var channel: RssChannel? = null
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            when {
                parser.eventType == XmlPullParser.START_TAG && parser.name == "enclosure" ->
                    fields["image"] = parser.getAttributeValue(null, "url")
                // The null check writes the channel only once, from the tags read before its first
                // item.
                parser.eventType == XmlPullParser.START_TAG && parser.name == "item" && channel == null -> {
                    // The channel's guid becomes its pushId. Its HTML description is turned into
                    // plain text and trimmed.
                    channel = RssChannel(url, fields["guid"], fields["title"].orEmpty(), Html.fromHtml(fields["description"].orEmpty()).toString().trim())
                    // REPLACE keyed by the feed URL keeps one channel row per feed, updated on
                    // each refresh.
                    db.insert("rss_channel", SQLiteDatabase.CONFLICT_REPLACE, ContentValues().apply {
                        put("id", url); put("pushId", channel.pushId); put("name", channel.name); put("description", channel.description)
                    })
                    fields.clear()
                }
                // nextText moves the parser to the matching end tag.
                parser.eventType == XmlPullParser.START_TAG && parser.name in TEXT_TAGS -> fields[parser.name] = parser.nextText()
                parser.eventType == XmlPullParser.END_TAG && parser.name == "item" -> {
                    // An item already stored keeps its visited flag.
                    db.insert("rss_item", SQLiteDatabase.CONFLICT_IGNORE, ContentValues().apply {
                        put("channelId", url); put("link", fields["link"]); put("title", fields["title"])
                        put("description", fields["description"]); put("image", fields["image"]); put("visited", 0)
                        // A missing or unparsable pubDate is stored as 0, so that item sorts last
                        // in [getItems].
                        put("publishDate", fields["pubDate"]?.let { DATE_FORMAT.parse(it, ParsePosition(0))?.time } ?: 0L)
                    })
                    fields.clear()
                }
            }
        }
    }

    /**
     * The subquery in column 4 counts the channel's items with visited = 0.
     */
    fun getChannels(): List<RssChannelWithUnreadCount> = db.query(
        "SELECT c.id, c.pushId, c.name, c.description, (SELECT COUNT(*) FROM rss_item i WHERE i.channelId = c.id AND i.visited = 0) FROM rss_channel c ORDER BY c.name"
    ).use { c ->
        generateSequence { if (c.moveToNext()) RssChannelWithUnreadCount(RssChannel(c.getString(0), c.getString(1), c.getString(2), c.getString(3)), c.getInt(4)) else null }.toList()
    }

    /** The channel's items, newest first. */
    fun getItems(channelId: String): List<RssItem> = db.query(
        "SELECT channelId, link, title, description, publishDate, image, visited FROM rss_item WHERE channelId = ? ORDER BY publishDate DESC", arrayOf(channelId)
    ).use { c ->
        generateSequence {
            // The column indexes follow the SELECT order, and visited is stored as 0 or 1.
            if (c.moveToNext()) RssItem(c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getLong(4), c.getString(5)).apply { isVisited = c.getInt(6) != 0 } else null
        }.toList()
    }

    fun markVisited(item: RssItem) {
        item.isVisited = true
        // The row is found by its channel and link, the same values that identified the item when
        // it was inserted.
        db.update("rss_item", SQLiteDatabase.CONFLICT_NONE, ContentValues().apply { put("visited", 1) }, "channelId = ? AND link = ?", arrayOf(item.channelId, item.link))
    }

    companion object {
        private val TEXT_TAGS = setOf("title", "description", "link", "pubDate", "guid")
        /**
         * Locale.US lets English day and month names parse on any device language.
         */
        private val DATE_FORMAT = SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US)
    }
}

/** A news channel ([feed]) with the push messages received for it. */
class RssChannelEvents(val feed: RouteInfo, val events: List<PushEvent>)
