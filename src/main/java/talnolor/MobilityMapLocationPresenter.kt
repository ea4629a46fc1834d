package talnolor

import android.view.View
import androidx.activity.ComponentActivity
import de.talnolor.android.map.R
import de.talnolor.data.Location
import de.talnolor.map.viewmodel.LiveMapFilter
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.component.MapComponent

/**
 * Acts on the footer buttons of the mobility map flyout for [currentLocation]: its departures, the
 * location as start, destination or via of the trip planner's current request, the live map's
 * station filter, its tickets and its reachability (through [flyoutPresenterListener]).
 */
class MobilityMapLocationPresenter(
    private val activity: ComponentActivity,
    private val navigation: TalnolorViewNavigation,
    private val mapComponent: MapComponent,
    private val mapViewModel: MapViewModel,
    private val permissionHandler: PermissionHandler,
    @JvmField var currentLocation: Location
) : View.OnClickListener {
    /** The flyout's listener for the map's own callbacks. */
    @JvmField
    var multiListener: MultiListener? = null

    @JvmField
    var flyoutPresenterListener: FlyoutPresenterListener? = null

    /** Loads the reachability; null while the map has no reachability service. */
    @JvmField
    var updater: ReachabilityUpdater? = null

    override fun onClick(v: View) {
        val location = currentLocation
        when (v.id) {
            R.id.button_map_flyout_mobilitymap_stboard -> navigation.show(
                ScreenFactory.createStationTableScreen(null, StationTableRequestParams(location, null, false), false, false), 7)
            // the planner's current request keeps its other parts
            R.id.button_map_flyout_mobilitymap_as_start -> openPlanner { it.start = location }
            R.id.button_map_flyout_mobilitymap_as_destination -> openPlanner { it.destination = location }
            R.id.button_map_flyout_mobilitymap_as_via -> openPlanner { it.departureVias[0] = location }
            R.id.button_map_flyout_mobilitymap_livemap_filter -> {
                // a second tap on the same location turns the filter off
                val active = mapViewModel.liveMapFilter.value
                mapViewModel.liveMapFilter.value = if (active?.isFilterEnabled == true && active.location == location) null else LiveMapFilter(location, true)
            }
            R.id.button_map_flyout_mobilitymap_tariffs -> (ComponentProvider.instance as TalnolorComponentProvider)
                .getTariffHandler(activity, navigation).getTariffItem(location)?.onClick(v)
            R.id.button_map_flyout_mobilitymap_reachability -> flyoutPresenterListener?.onReachabilityClicked(v)
        }
    }

    private fun openPlanner(change: (ConnectionRequestParams) -> Unit) {
        val params = ConnectionRequestParams(ConnectionStore.getRequestParams())
        change(params)
        ConnectionRequestNavigator.Builder().apply { requestParams = params }.navigate(navigation)
    }
}
