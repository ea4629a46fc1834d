package talnolor

import android.content.Context
import de.talnolor.hci.model.HCIServiceMethod
import de.talnolor.hci.model.HCIServiceRequest_EventSearch
import de.talnolor.hci.model.HCIServiceResult_EventSearch

/**
 * Asks the timetable server for the events from today on, of [categories] (group ids) or of all
 * when empty. Blocking; network failures throw IOException.
 */
fun searchEvents(context: Context, categories: List<String>): List<EventSearchItem> {
    val requests = RequestContexts.fromContext(context).requests
    val req = HCIServiceRequest_EventSearch()
    req.setDateB(HciUtils.toIsoDate(DateTime()))
    req.setGroupL(categories)
    val res = requests.execute(requests.createRequest(req, HCIServiceMethod.EVENT_SEARCH)).svcResL.firstOrNull()?.res
        as? HCIServiceResult_EventSearch ?: return emptyList()
    return res.evtLocL.orEmpty().indices.map { EventSearchItem(res, it, null) }
}
