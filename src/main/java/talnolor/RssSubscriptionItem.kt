package talnolor

import de.talnolor.data.rss.RssChannel

/** A subscribed news channel's row: its name and description. */
class RssSubscriptionItem(val channel: RssChannel) : SubscriptionItem(channel, channel.name, null, channel.description) {
    override fun getSubtitleType() = 1

    override fun getEditVisible() = false
}
