package de.talnolor.map

import android.os.Looper
import android.view.View
import de.talnolor.android.map.R
import de.talnolor.data.GeoPoint
import de.talnolor.data.Location
import de.talnolor.haconmap.component.HaconMapComponent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import talnolor.MobilityMapLocationFlyout
import talnolor.NavigationActivity
import talnolor.StationTableOverviewScreen

/** A tap on a station of the drawer's mobility map opens its location flyout with its board; its departures button opens the board as a screen. */
@RunWith(RobolectricTestRunner::class)
class LocationFlyoutTest {
    @Test
    fun tappedStationShowsItsFlyoutAndBoard() {
        val screen = openMobilityMap()
        val activity = screen.requireActivity() as NavigationActivity
        val station = Location(name = "Universität", type = 1, stationNumber = 104, remoteId = "A=1@L=104@", geoPoint = GeoPoint(50.1, 8.65))
        screen.viewModel.showLocation(station, false)
        val view = (screen.getMap() as HaconMapComponent).mapView!!
        view.tapMarker(view.markers.single { it.params.location == station })
        idle()

        // the flyout shows the station's board under its header
        val flyout = screen.flyout as MobilityMapLocationFlyout
        val flyoutBoard = flyout.getDetailFragment() as StationTableOverviewScreen
        assertTrue(flyoutBoard.isAdded)
        assertEquals("Universität", flyoutBoard.request.location?.name)
        val departures = screen.requireView().findViewById<View>(R.id.button_map_flyout_mobilitymap_stboard)
        assertEquals(View.VISIBLE, departures.visibility)
        departures.performClick()
        idle()
        // its departures button opens the board as a screen of its own
        val board = activity.supportFragmentManager.fragments.flatMap { listOf(it) + it.childFragmentManager.fragments }.filterIsInstance<StationTableOverviewScreen>().single { it !== flyoutBoard }
        assertEquals("Universität", board.request.location?.name)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
}
