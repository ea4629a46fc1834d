/*
 * Picks the camera follow mode: no item gives NONE, a delayed flag or a user-driven camera event
 * gives FREE, and anything else gives FOLLOW.
 */
package de.talnolor.map.viewmodel

import de.talnolor.maps.events.CameraEvent
import de.talnolor.utils.livedata.Event
import talnolor.FollowMode

internal object CameraModeResolver : (Event<CameraEvent>?, String?, Boolean?) -> FollowMode {
    override fun invoke(cameraEvent: Event<CameraEvent>?, item: String?, delayed: Boolean?): FollowMode {
        return when {
            item == null -> FollowMode.NONE
            delayed == true || cameraEvent?.peek()?.userInteraction == true -> FollowMode.FREE
            else -> FollowMode.FOLLOW
        }
    }
}
