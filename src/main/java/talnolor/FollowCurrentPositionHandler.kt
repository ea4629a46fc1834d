package talnolor

import androidx.lifecycle.LifecycleOwner
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.utils.`FollowCurrentPositionHandler$lifeCyclerObserver$1`

/**
 * Lets the camera of [mapViewModel]'s map follow the device position. While [lifecycleOwner] (the
 * map's screen) lives, its pause ends the following; its end unregisters the observer.
 */
class FollowCurrentPositionHandler(@JvmField val mapViewModel: MapViewModel, @JvmField val lifecycleOwner: LifecycleOwner) {
    private val lifeCyclerObserver = `FollowCurrentPositionHandler$lifeCyclerObserver$1`(this)

    init {
        lifecycleOwner.lifecycle.addObserver(lifeCyclerObserver)
    }

    /** Ends the following; the camera stays where it is. */
    fun stop() = mapViewModel.setFollowingPosition(false)
}
