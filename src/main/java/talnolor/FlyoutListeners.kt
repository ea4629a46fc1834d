package talnolor

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import de.talnolor.map.viewmodel.MapViewModel

/**
 * A tap on the header of a mobility map flyout expands it (to its content); the flyout's location
 * no longer decides whether it opens expanded.
 */
class FlyoutTouchListener(private val flyout: MobilityMapLocationFlyout) : View.OnTouchListener {
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (event.action != MotionEvent.ACTION_UP) return event.action == MotionEvent.ACTION_DOWN
        flyout.isExpandChecked = true
        flyout.mapViewModel.expandFlyout.runOnUiDefault()
        return true
    }
}

/**
 * What the presenter of a mobility map flyout tells it: the reachability button turns the
 * location's reachability on (the presenter's updater loads it) or off.
 */
class FlyoutPresenterListener(private val flyout: MobilityMapLocationFlyout) {
    fun onReachabilityClicked(button: View) {
        val updater = flyout.presenter.updater
        if (!flyout.isReachabilityActive && updater != null) {
            flyout.isReachabilityActive = true
            button.isSelected = true
            flyout.reachabilityLegendView?.visibility = View.VISIBLE
            flyout.reachabilityLegendView?.setLoading(true)
            updater.requestReachability(flyout.location, ForwardingListener(flyout))
        } else {
            updater?.cancel()
            flyout.setReachabilityLoading(false)
        }
    }
}

/** Loads the reachability of a location (how far one gets from it in the configured time). */
interface ReachabilityUpdater {
    /** [listener] hears true while it loads, false when it failed or ended. */
    fun requestReachability(location: de.talnolor.data.Location, listener: ValueChangedListener)

    fun cancel()
}

/**
 * The reachability's loading state goes to the flyout (MobilityMapLocationFlyout.onStart asks again
 * under this name) through [ForwardingListener].
 */
internal typealias ReachabilityUpdateListener = ForwardingListener

/** Something a flyout put on the map while it was open, taken off when it closes. */
fun interface FlyoutListener {
    fun release(mapViewModel: MapViewModel)
}
