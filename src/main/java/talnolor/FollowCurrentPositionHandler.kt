package talnolor

import de.talnolor.map.viewmodel.MapViewModel

/** Lets the camera of [mapViewModel]'s map follow the device position. */
class FollowCurrentPositionHandler(@JvmField val mapViewModel: MapViewModel) {
    /** Ends the following; the camera stays where it is. */
    fun stop() = mapViewModel.setFollowingPosition(false)
}
