package talnolor

import de.talnolor.data.GeoPoint
import de.talnolor.data.MatchingJourney
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.component.ZoomPositionBuilder

/**
 * Keeps the map's camera on a live map vehicle: [startFollowing] centres it on the journey and
 * keeps it there as the live map renews the positions ([onPositions]); [stopFollowing] leaves the
 * camera free, at no less than the product's zoom level. The map's follow mode follows from the
 * vehicle followed and the hold-off (MapViewModel.followMode: FOLLOW, then FREE).
 */
class FollowTrainHandler(private val mapViewModel: MapViewModel) {
    /** Whether the camera follows the target now. */
    class State {
        @Volatile
        var isActive = false
    }

    /** What the camera follows. */
    interface Target {
        /** The target's key among the live map's vehicles (the journey handle's data). */
        val key: String?
    }

    /** A journey's vehicle as the target. */
    inner class JourneyTarget(val journey: MatchingJourney) : Target {
        override val key: String? get() = journey.handle?.data
    }

    val state = State()

    /** Whether the map's vehicles can be followed. */
    val isFollowable: Boolean = true

    private var target: Target? = null
    private var lastPosition: GeoPoint? = null

    fun setTarget(target: Target?) {
        this.target = target
    }

    fun startFollowing(journey: MatchingJourney) {
        target = JourneyTarget(journey)
        state.isActive = true
        mapViewModel.followDelayed.value = false
        mapViewModel.followedItem.value = journey.handle?.data
        journey.position?.let { moveTo(it, null) }
    }

    fun stopFollowing(journey: MatchingJourney, minZoomLevel: Int) {
        state.isActive = false
        mapViewModel.followedItem.value = journey.handle?.data
        mapViewModel.followDelayed.value = true
        journey.position?.let { moveTo(it, maxOf(minZoomLevel.toFloat(), mapViewModel.zoomLevel.value ?: 0f)) }
    }

    /** The live map placed its vehicles anew ([positions] by key): the camera goes to the followed one. */
    fun onPositions(positions: Map<String?, GeoPoint?>) {
        val key = target?.key ?: return
        val position = positions[key]
        // the camera moves only when the vehicle did
        if (state.isActive && position != null && position != lastPosition) moveTo(position, null)
    }

    private fun moveTo(position: GeoPoint, zoom: Float?) {
        lastPosition = position
        mapViewModel.zoomTo(ZoomPositionBuilder().setBoundsValue(position).setIsAnimated(true).setZoomValue(zoom ?: mapViewModel.zoomLevel.value))
    }
}
