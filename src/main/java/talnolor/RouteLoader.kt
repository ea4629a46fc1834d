package talnolor

import android.content.Context
import de.talnolor.data.GeoPoint
import de.talnolor.data.Journey
import de.talnolor.data.MatchingJourney
import de.talnolor.hci.model.HCIServiceResult_JourneyDetails
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** How a route is put on the map: [addToBackStack] lets going back take it off again. */
class RouteOptions(val addToBackStack: Boolean = false)

/** Where a journey's vehicle is, as the server reported it; null for a journey without one. */
val Journey.position: GeoPoint?
    get() = (this as? MatchingJourney)?.position

/**
 * Loads a journey with its stops and route (JourneyDetails, by its handle) from the timetable
 * server for the map; [job] runs the load, a new load replaces it.
 */
class RouteLoader(private val context: Context? = null) {
    var job: Job? = null
        private set

    /** Loads [journey] with the context of [flyout] (or the loader's); [listener] hears the result on the main thread. */
    fun load(flyout: MapFlyout, journey: Journey, listener: JourneyLoadListener) {
        val handle = journey.handle
        val requests = RequestContexts.fromContext(context ?: flyout.context).requests
        job?.cancel()
        job = MainScope().launch {
            val details = handle?.data?.let { data ->
                runCatching {
                    withContext(Dispatchers.IO) {
                        requests.execute(requests.createJourneyDetailsRequest(data, handle.referenceDate ?: DateTime())).svcResL[0].res
                    }
                }.getOrNull() as? HCIServiceResult_JourneyDetails
            }
            ensureActive()
            if (details == null) {
                listener.onLoadingError(ErrorData(ErrorData.ErrorType.SERVICE))
            } else {
                listener.onJourneyLoaded(JourneyWithPath(details.journey, details.common, null, null))
            }
        }
    }
}
