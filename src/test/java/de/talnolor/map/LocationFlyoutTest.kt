package de.talnolor.map

import android.os.Looper
import android.view.View
import de.talnolor.android.map.R
import de.talnolor.app.menu.navigationactions.MobilityMap
import de.talnolor.data.GeoPoint
import de.talnolor.data.Location
import de.talnolor.haconmap.component.HaconMapComponent
import de.talnolor.map.screen.MapScreen
import de.talnolor.spf.StartApp
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import talnolor.MobilityMapLocationFlyout
import talnolor.NavigationActivity
import talnolor.StationTableOverviewScreen

/** A tap on a station of the drawer's mobility map opens its location flyout, whose departures button opens its board. */
@RunWith(RobolectricTestRunner::class)
class LocationFlyoutTest {
    @Test
    fun tappedStationShowsItsFlyoutAndBoard() {
        val activity = StartApp.launch() as NavigationActivity
        activity.menuDelegate.pushStackEntry(MobilityMap)
        idle()
        val screen = activity.supportFragmentManager.fragments.flatMap { listOf(it) + it.childFragmentManager.fragments }.filterIsInstance<MapScreen>().single()
        val station = Location(name = "Universität", type = 1, stationNumber = 104, remoteId = "A=1@L=104@", geoPoint = GeoPoint(50.1, 8.65))
        screen.viewModel.showLocation(station, false)
        val view = (screen.getMap() as HaconMapComponent).mapView!!
        view.tapMarker(view.markers.single { it.params.location == station })
        idle()

        val flyout = screen.flyout as MobilityMapLocationFlyout
        assertEquals(station, flyout.location)
        val departures = screen.requireView().findViewById<View>(R.id.button_map_flyout_mobilitymap_stboard)
        assertEquals(View.VISIBLE, departures.visibility)
        departures.performClick()
        idle()
        val board = activity.supportFragmentManager.fragments.flatMap { listOf(it) + it.childFragmentManager.fragments }.filterIsInstance<StationTableOverviewScreen>().single()
        assertEquals("Universität", board.request.location?.name)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
}
