package talnolor

import androidx.lifecycle.MutableLiveData
import de.talnolor.map.screen.MapScreen

/** The map of a short walk: its route, and the camera following the device position on request. */
class QuickWalkScreen : MapScreen() {
    /** Follows the device position with the camera; made with the map's view model. */
    val followCurrentPositionHandler by lazy { FollowCurrentPositionHandler(viewModel, this) }
    /** The quick walk flyout's state. */
    val flyoutState = QuickWalkFlyoutState()

    /** [followModeEvent]: the flyout's follow button asked for following; cleared once it starts. */
    class QuickWalkFlyoutState {
        val followModeEvent = MutableLiveData<Boolean?>()
    }

    /** Moves the camera over the whole route shown; without a route the camera stays. */
    fun showFullRoute() {
        viewModel.routeData.value?.let { viewModel.showMapData(it) }
    }
}
