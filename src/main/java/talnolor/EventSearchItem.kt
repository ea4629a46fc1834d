/*
 * Turns entry i of an event-search result into an EventInfo: the constructor resolves that entry
 * to its event, location, date-time and messages, and the getters read further fields from the
 * event and from the shared common lists. Construction throws IllegalArgumentException when
 * common, its event list or the event-location list is missing, or when i is not below the list
 * size.
 */
package talnolor

import de.talnolor.data.Location
import de.talnolor.hci.model.HCICommon
import de.talnolor.hci.model.HCIEvent
import de.talnolor.hci.model.HCIServiceResult_EventSearch

class EventSearchItem(search: HCIServiceResult_EventSearch, i: Int, locations: Array<Location>?) : EventInfo {
    val event: HCIEvent
    val common: HCICommon
    override val location: Location?
    val dateTime: DateTime
    val messages: ArrayList<Message>
    override val url2: String?
        get() = if (event.urlX != null) common.urlL[event.urlX].url else null

    override fun getTime(): DateTime? {
        return dateTime
    }

    override val groupId: String?
        get() = event.groupid

    override fun getMessage(index: Int): Message? {
        // An index outside 0 until messageCount throws rather than returning null.
        return messages[index]
    }

    override val messageCount: Int
        get() = messages.size
    override val name: String?
        get() = event.name
    override val webview: String?
        get() = event.webview

    override val iconRes: String?
        get() {
            val icon = HciUtils.getOrNull(common.icoL, event.icoX)
            return icon?.res
        }

    init {
        common = search.common ?: run { throw IllegalArgumentException("HCICommon invalid") }
        common.evtL ?: run { throw IllegalArgumentException("HCICommon invalid") }

        // TODO andere Fehlerquellen abfangen?
        search.evtLocL ?: run { throw IllegalArgumentException("Invalid event index") }
        // Only the upper bound is checked here; a negative i passes this check and fails at the
        // lookup instead.
        val eventLocation = if (search.evtLocL.size > i) search.evtLocL[i] else throw IllegalArgumentException("Invalid event index")
        event = common.evtL[eventLocation.eventX]
        // When a locations array is passed, locX indexes that array instead of common.locL, so the
        // array must cover every locX the search uses.
        if (locations == null) {
            val hciLoc = common.locL[eventLocation.locX]
            LocationMapper()
            location = LocationMapper.toLocation(common, hciLoc)
        } else {
            location = locations[eventLocation.locX]
        }
        dateTime = HciUtils.parseDateTime(eventLocation.date, eventLocation.time)
        messages = ArrayList()
        val msgL = event.msgL
        // Messages are collected once at construction, so messageCount and getMessage stay fixed
        // afterwards.
        HciUtils.addMessagesDefault(messages, msgL, common, false, null)
    }
}
