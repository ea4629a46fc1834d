package de.talnolor.data.rss

/** One news item of channel [channelId]; [description] is HTML, [publishDate] epoch ms. */
data class RssItem(
    val channelId: String,
    val link: String,
    val title: String,
    val description: String,
    val publishDate: Long,
    val image: String?
) {
    var isVisited: Boolean = false
}
