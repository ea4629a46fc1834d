package talnolor

import android.animation.ValueAnimator
import de.talnolor.data.GeoPoint
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.component.ZoomPositionBuilder

/**
 * Moves the map's camera as an animation runs. [kind] 1: the camera zooms to the animated value over
 * [target] (a GeoPoint), as following the device position starts.
 */
class MapAnimationListener(private val kind: Int, private val mapViewModel: MapViewModel, private val target: Any) :
    ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (kind) {
            1 -> mapViewModel.zoomTo(ZoomPositionBuilder().setBoundsValue(target as GeoPoint).setZoomValue(animation.animatedValue as Float))
        }
    }
}
