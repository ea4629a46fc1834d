package talnolor

import de.talnolor.data.PushEvent

/**
 * The RSS push messages of the push database: the events stored under a channel's push id
 * (its subscription on the push server), newest first.
 */
class DatabaseRssItems(private val events: List<PushEvent>) {
    private fun of(pushId: String?) = events.filter { it.aboId == pushId }

    fun getCount(pushId: String?): Int = of(pushId).size

    fun getDate(i: Int, pushId: String?): DateTime? = of(pushId)[i].received

    fun getText(i: Int, pushId: String?): String = of(pushId)[i].message
}
