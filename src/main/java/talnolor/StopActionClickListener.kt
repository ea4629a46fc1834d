package talnolor

import android.view.MenuItem
import androidx.appcompat.widget.PopupMenu
import de.talnolor.spf.R

/**
 * The action menu of a stop of [target] (a screen): departure (or fetcher) and arrival (or feeder) open the station
 * board of the stop's location, departures or arrivals, from now; "take as start" makes it the planner's start;
 * "info" (offered in their place with PREVENT_STATIONTABLE_CALL) opens the station screen's INFO tab of the stop.
 */
class StopActionClickListener(val target: Any, val stop: JourneyStop) : PopupMenu.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem): Boolean {
        val departure = when (item.itemId) {
            R.id.menu_take_location_as_start -> return takeAsStart()
            R.id.menu_show_info -> {
                (target as BaseFragment).navigationHost.show(MapUtils.createScreen(StationTabState(null, StationTab.INFO), stop.location, null), 7)
                return true
            }
            R.id.menu_show_departure, R.id.menu_show_fetcher -> true
            R.id.menu_show_arrival, R.id.menu_show_feeder -> false
            else -> return false
        }
        val request = StationTableRequestParams(stop.location, null, false)
        request.isDeparture = departure
        val screen = target as BaseFragment
        screen.navigationHost.show(ScreenFactory.createStationTableScreen(null, request, false, false), 7)
        return true
    }

    /** "Take as start": the stop's location becomes the planner's start, at now, as the station info's "From here" makes it. */
    private fun takeAsStart(): Boolean {
        val request = ConnectionStore.getRequestParams()
        request.start = stop.location
        request.startAlternatives = null
        request.startOptions = null
        request.setRequestTime(null, false)
        ConnectionRequestNavigator.Builder().apply { requestParams = request }.show((target as BaseFragment).navigationHost)
        return true
    }
}
