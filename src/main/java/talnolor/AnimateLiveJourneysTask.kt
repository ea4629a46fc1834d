package talnolor

import androidx.fragment.app.FragmentActivity
import de.talnolor.data.GeoPoint
import de.talnolor.data.TalnolorDataTypes
import de.talnolor.data.MatchingJourney
import de.talnolor.hci.model.HCIServiceResult_JourneyGeoPos
import de.talnolor.maps.NearbyJourneyParams
import de.talnolor.maps.component.MapComponent
import de.talnolor.maps.data.MapConfiguration
import de.talnolor.maps.marker.MapMarker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The live map's vehicles on one map: the journeys under way in a rectangle at a time, as the
 * timetable server computes them (JourneyGeoPos), each a marker at its position.
 */
class AnimateLiveJourneysTask(
    private val activity: FragmentActivity,
    private val config: MapConfiguration?,
    private val tag: String?,
    val mapComponent: MapComponent
) {
    /** Marker slots in drawing order: true where a vehicle's marker is on the map. */
    val liveMapMarkers = mutableListOf<Boolean>()

    /** The vehicles' markers by the journey handle's data. */
    val liveMapMarkerHashMap = HashMap<String?, MapMarker>()

    /** The journey each marker shows, for a tap on it. */
    val journeys = HashMap<MapMarker, MatchingJourney>()

    fun activity(): FragmentActivity = activity

    fun config(): MapConfiguration? = config

    fun tag(): String? = tag

    /** Shows the vehicles under way at [time] between the corners, placed by [mode], in place of those shown. */
    suspend fun update(time: DateTime, lowerLeft: GeoPoint, upperRight: GeoPoint, mode: TalnolorDataTypes.ZugPosMode? = null) {
        val requests = RequestContexts.fromContext(activity).requests
        val result = withContext(Dispatchers.IO) {
            requests.execute(requests.createJourneyGeoPosRequest(lowerLeft, upperRight, time, mode?.name)).svcResL[0].res
        } as? HCIServiceResult_JourneyGeoPos ?: return
        liveMapMarkerHashMap.values.forEach(mapComponent::removeMarker)
        liveMapMarkerHashMap.clear()
        journeys.clear()
        liveMapMarkers.fill(false)
        for (hciJourney in result.jnyL) {
            val journey = JourneyWithPath(hciJourney, result.common, null, null).apply { setTimeStampCreated(time.getMillis()) }
            val position = journey.getCurrentPos(time.getMillis(), IntArray(1), true) ?: continue
            addMarkerCoroutine(NearbyJourneyParams(journey, position), journey)
        }
    }
}

/**
 * Work on a live map marker that has to run on the main thread; [kind] picks it: -1 ties
 * [marker] to [journey] in [task], so a tap on it finds the journey.
 */
class MarkerCoroutineBlock(
    private val kind: Int,
    private val journey: MatchingJourney,
    private val previous: MapMarker?,
    private val marker: MapMarker,
    private val task: AnimateLiveJourneysTask,
    private val position: GeoPoint?
) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) {
        when (kind) {
            -1 -> task.journeys[marker] = journey
        }
    }
}
