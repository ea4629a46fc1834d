package talnolor

import de.talnolor.data.rss.RssItem
import kotlinx.coroutines.CoroutineScope

/**
 * Marks the given news item as visited.
 */
fun setItemVisited(item: RssItem): suspend CoroutineScope.() -> Unit = {
    RssRepository(AppConfig2.instance.context).markVisited(item)
}
