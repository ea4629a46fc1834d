package talnolor

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import de.talnolor.data.GeoPoint
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.utils.FollowLifecycleObserver
import de.talnolor.positioning.BearingProvider
import de.talnolor.positioning.request.LocationRequestFactory

/**
 * Lets the camera of [mapViewModel]'s map follow the device position. The quick walk's follow button
 * (DispatchingClickListener kind 6) starts it: it asks for the position ([locationListener]), turns the map with
 * the compass ([bearingListener]) and zooms in on [zoomTarget] from [animationStart] to [animationEnd]. While
 * [lifecycleOwner] (the map's screen) lives, its pause ends the following; its end unregisters the observer.
 */
class FollowCurrentPositionHandler(@JvmField val mapViewModel: MapViewModel, @JvmField val lifecycleOwner: LifecycleOwner) {
    private val lifecycleObserver = FollowLifecycleObserver(this)

    init {
        lifecycleOwner.lifecycle.addObserver(lifecycleObserver)
    }

    val context: Context get() = mapViewModel.getApplication()
    /** Whether following may be started. */
    var isEnabled = false
    /** Whether the camera follows now. */
    var isFollowing: Boolean
        get() = mapViewModel.followingPosition.value == true
        set(value) = mapViewModel.setFollowingPosition(value)
    /** Hears each start (true) and end (false) of the following. */
    var onFollowModeChanged: (Boolean) -> Unit = {}
    /** The position last followed; null before the first. */
    var lastLocation: GeoPoint? = null
    /** The request for a fresh device position. */
    val locationListener = LocationRequestFactory.create()
    /** The compass bearing turns the map. */
    val bearingListener = BearingProvider.BearingListener { mapViewModel.bearing.value = it }
    /** The compass's accuracy. */
    val accuracyListener = BearingProvider.AccuracyListener { mapViewModel.bearingAccuracy.value = it }
    /** Where the camera zooms in when following starts; null: it stays. */
    var zoomTarget: GeoPoint? = null
    var animationStart = 14f
    var animationEnd = 17f
    var animationDuration = 500L

    /** Ends the following; the camera stays where it is. */
    fun stop() {
        mapViewModel.setFollowingPosition(false)
        BearingProvider.getInstance(context).unregisterListener(bearingListener)
        BearingProvider.getInstance(context).removeAccuracyListener(accuracyListener)
        onFollowModeChanged(false)
    }
}
