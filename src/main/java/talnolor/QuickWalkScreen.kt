package talnolor

import de.talnolor.map.screen.MapScreen

/** The map of a short walk: its route, and the camera following the device position on request. */
class QuickWalkScreen : MapScreen() {
    /** Follows the device position with the camera; made with the map's view model. */
    val followCurrentPositionHandler by lazy { FollowCurrentPositionHandler(viewModel, this) }

    /** Moves the camera over the whole route shown; without a route the camera stays. */
    fun showFullRoute() {
        viewModel.routeData.value?.let { viewModel.showMapData(it) }
    }
}
