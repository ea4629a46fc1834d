package talnolor

import de.talnolor.data.Location

/**
 * An event at a location (from the timetable server's event search): its name, time, place, icon,
 * web page and messages.
 */
interface EventInfo {
    val name: String?
    val location: Location?
    val groupId: String?
    val url2: String?
    val webview: String?
    val iconRes: String?
    val messageCount: Int

    fun getTime(): DateTime?

    /** When the event starts. */
    fun startTime(): DateTime? = getTime()

    fun getMessage(index: Int): Message?
}
