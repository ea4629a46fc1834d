/*
 * Adds a live journey marker when JsonUtil.shouldHideLiveMap is true and the map fragment is
 * attached, gives it the first free slot in liveMapMarkers for its z-index, and records it under
 * the journey handle data.
 */
package talnolor

import de.talnolor.data.MatchingJourney
import de.talnolor.maps.NearbyJourneyParams
import de.talnolor.maps.marker.MapMarker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun AnimateLiveJourneysTask.addMarkerCoroutine(
    markerOptions: NearbyJourneyParams,
    journey: MatchingJourney
) {
    if (JsonUtil.shouldHideLiveMap(activity(), config(), tag()) && mapComponent.getMapFragment().isAdded) {
        val marker: MapMarker = mapComponent.addMarker(markerOptions)
        // The first false slot is reused, and indexOf gives -1 when all slots are taken, so the
        // next index past the end is used instead; for example, [true, false] gives slot 1 and a
        // z-index of 2503 + 1/256.
        var freePos = liveMapMarkers.indexOf(false)
        freePos = if (freePos < 0) {
            liveMapMarkers.size
        } else {
            freePos
        }

        // Markers in later slots are drawn slightly above earlier ones.
        withContext(Dispatchers.Main, MarkerCoroutineBlock(
            -1,
            journey,
            null,
            marker,
            this@addMarkerCoroutine,
            null
        )).also { marker.setZIndex(2503.0f + 0.00390625f * freePos) }

        // A slot at the end is appended, and a reused slot is flipped to true.
        if (freePos == liveMapMarkers.size) {
            liveMapMarkers.add(true)
        }
        else {
            liveMapMarkers[freePos] = true
        }
        liveMapMarkerHashMap.put(journey.getHandle().data, marker)
    }

}
