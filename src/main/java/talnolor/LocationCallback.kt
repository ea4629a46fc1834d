/*
 * Passes a last-known position to one of two handlers picked by kind, casting owner and location
 * to the types that handler needs. Kind 0 hands the position to a Callback4 inside a coroutine in
 * a RouteViewModel's scope; every other kind updates a MobilityMapLocationFlyout's view model
 * position and header, then may show its footer with a quick-walk button.
 */
package talnolor

import android.view.View
import androidx.lifecycle.viewModelScope
import de.talnolor.android.map.R
import de.talnolor.app.MainConfig
import de.talnolor.data.Location
import de.talnolor.positioning.GeoPositioning
import de.talnolor.positioning.LocationService
import de.talnolor.utils.GeoUtils
import kotlinx.coroutines.launch

class LocationCallback(val kind: Int, val owner: Any, val location: Any,):
    LocationService.LastLocationCallback {
    override fun set(position: GeoPositioning?) {
        when(kind) {
            0 -> {
                owner as RouteViewModel
                location as Callback4
                // In viewModelScope the call does not run if the view model is cleared first.
                owner.viewModelScope.launch {
                    location.onLocationResult(position)
                }
            }
            else -> {
                owner as MobilityMapLocationFlyout
                location as Location
                val v = owner.viewModel
                if (v != null) {
                    v.setPosition(position?.point)
                }
                owner.locationHeaderView?.update()
                if (owner.mapConfiguration.isQuickWalkButtonEnabled && location.isMapSelectable)
                    // The button flag is true only for a known position, a location not flagged as
                    // the current position, accuracy in meters no worse than
                    // QUICK_WALK_BUTTON_FLYOUT_MAX_ACCURACY (default 50), and a GeoUtils distance
                    // to the location's geo point of at most QUICK_WALK_BUTTON_FLYOUT_MAX_DISTANCE
                    // (default 1000); e.g. accuracy 30 and distance 800 give true.
                    if (owner.setFooterButton(R.id.button_map_flyout_mobilitymap_quickwalk, null,
                            if (position != null && !location.wasCurrentPosition) {
                                (position.accuracyType == GeoPositioning.AccuracyType.METERS &&
                                        position.accuracy <= MainConfig.instance.getInt(
                                    "QUICK_WALK_BUTTON_FLYOUT_MAX_ACCURACY",
                                    50
                                )) && with(location.geoPoint) {
                                    if (this == null) {
                                        return@with false
                                    }
                                    GeoUtils.distance(
                                        position.point,
                                        this
                                    ) <= MainConfig.instance.getInt(
                                        "QUICK_WALK_BUTTON_FLYOUT_MAX_DISTANCE",
                                        1000
                                    )
                                }
                            } else {
                                false
                            },
                            false
                        )
                        && owner.footerView.visibility != View.VISIBLE
                        ) {
                        // Reached only when setFooterButton returns true and the footer was not
                        // already visible.
                        owner.footerView.visibility = View.VISIBLE
                    }
            }
        }
    }
}
