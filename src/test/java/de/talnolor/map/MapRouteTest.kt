/*
 * Runs end-to-end map scenarios against a TimetableServer that each test starts and stops in a
 * finally block, so a failing assertion never leaves a server running for the next test. Each test
 * first points the app at the server. It then launches the full app or builds a bare
 * FragmentActivity, hands the map a search result, a connection or a journey, and idles the main
 * looper so LiveData observers draw. Finally it inspects the markers, shapes and tile layers of
 * the map view. Answers arrive off the main thread, so bounded polling loops and waitFor idle and
 * sleep until the expected state shows.
 */
package de.talnolor.map

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import de.talnolor.data.Location
import de.talnolor.haconmap.component.HaconMapComponent
import de.talnolor.map.screen.MapScreen
import de.talnolor.maps.LocationParamsType
import de.talnolor.maps.MapLine
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import talnolor.ConnectionRequestParams
import talnolor.ConnectionRequester
import de.talnolor.hci.model.HCIServiceResult_JourneyDetails
import talnolor.HciUtils
import talnolor.JourneyBase
import talnolor.RequestContexts
import talnolor.TimetableStandIn

/** A connection from the timetable stand-in shown on the map: its route lines and stop markers; a location found by the map's search (its search button); a journey's line from its details. */
@RunWith(RobolectricTestRunner::class)
class MapRouteTest {
    @Test
    fun locationChosenInTheMapsSearchIsMarkedOnTheMap() {
        val server = TimetableStandIn.start()
        try {
            TimetableStandIn.pointAt(server)
            val activity = de.talnolor.spf.StartApp.launch() as talnolor.NavigationActivity
            activity.menuDelegate.navigate(de.talnolor.app.menu.navigationactions.MobilityMap)
            shadowOf(Looper.getMainLooper()).idle()
            // The map screen is kept so the return from the search can be checked against this
            // same instance.
            val map = activity.menuDelegate.activeScreen as MapScreen
            // the mobility map's configuration offers the location search: its button opens it (ClickActionListener kind 11)
            assertEquals(android.view.View.VISIBLE, map.searchButton.visibility)
            // A local function, so the layer IDs can be read again once the map's view has been
            // rebuilt on return.
            fun tileLayers() = (map.getMap() as HaconMapComponent).mapView!!.tileLayers.map { it.getID() }
            val layers = tileLayers()
            // Before the search exactly one tile layer is on: the service area's.
            assertTrue(layers.single().startsWith("servicearea:"))
            map.searchButton.performClick()
            shadowOf(Looper.getMainLooper()).idle()
            val search = activity.menuDelegate.activeScreen as talnolor.LocationSearchFragment
            search.searchInput.setText("bahnhof")
            search.searchInput.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH)
            // Waits at most about 10 s (500 rounds of 20 ms), idling the looper so the search
            // answer is delivered; once results exist the remaining rounds do nothing.
            for (i in 0 until 500) if (search.results.isEmpty()) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() }
            ((search.requireView() as android.view.ViewGroup).getChildAt(2) as android.widget.ListView).performItemClick(null, 1, 1)
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(activity.menuDelegate.activeScreen, map)
            // Picking the second result brings back the same map screen with only that location
            // among its locations.
            assertEquals(listOf(search.results[1].name), map.viewModel.locations.value!!.map { it.location.name })
            // the map's view made again shows the service area's tiles still ("Service area" stays ticked)
            assertEquals(layers, tileLayers())
        } finally {
            TimetableStandIn.stop(server)
        }
    }

    @Test
    fun twoSectionConnectionGivesTwoLinesWithItsStops() {
        val server = TimetableStandIn.start()
        try {
            TimetableStandIn.pointAt(server)
            val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
            // Universität -> Hafen: U1 to the Hauptbahnhof, then S2
            val params = ConnectionRequestParams(Location(name = "Universität", type = 1, stationNumber = 104, remoteId = "A=1@L=104@"),
                Location(name = "Hafen", type = 1, stationNumber = 113, remoteId = "A=1@L=113@"), HciUtils.parseDateTime("20261216", "080000"))
            // The search returns its answer directly here; only the first connection is used, and
            // its two sections decide the line and marker counts below.
            val connection = ConnectionRequester(activity.application).search(params, null).connections[0]
            assertEquals(2, connection.sectionCount)

            val screen = MapScreen.newInstance("default")
            activity.supportFragmentManager.beginTransaction().add(android.R.id.content, screen).commitNow()
            // showConnection hands the connection to LiveData; idling the looper lets the screen
            // draw lines and markers before the view is read.
            screen.viewModel.showConnection(connection)
            shadowOf(Looper.getMainLooper()).idle()

            val view = (screen.getMap() as HaconMapComponent).mapView!!
            val lines = view.shapes.map { it as MapLine }
            assertEquals(2, lines.size)
            // each line runs from the section's arrival back to its departure (the arrival point twice)
            assertEquals(6, lines[0].points.size)
            assertEquals(4, lines[1].points.size)
            // each section's start (the trip's start, the change), the stops between, then the destination pin
            assertEquals(listOf("Universität", "Nordpark", "Rathaus", "Marktplatz", "Talstadt Hauptbahnhof", "Ostbahnhof", "Hafen"), view.markers.map { it.params.location.name })
            // Only the two ends are checked for their type; the markers in between are checked by
            // name above.
            assertEquals(listOf(LocationParamsType.START, LocationParamsType.DESTINATION), listOf(view.markers.first(), view.markers.last()).map { it.params.type })
            // the camera over the route
            assertEquals(50.1, view.center!!.latitudeE6 / 1e6, 0.02)
        } finally {
            TimetableStandIn.stop(server)
        }
    }

    @Test
    fun journeyDetailsShowTheRunsLineOnTheMapAndOfferTheListAgain() {
        val server = TimetableStandIn.start()
        try {
            TimetableStandIn.pointAt(server)
            val activity = de.talnolor.spf.StartApp.launch() as talnolor.NavigationActivity
            // the board of Hafen at 08:00; its first run, the S2 to Westend, opens in the journey details
            val board = talnolor.ScreenFactory.createStationTableScreen(null, talnolor.StationTableRequestParams(Location(name = "Hafen", type = 1,
                stationNumber = 113, remoteId = "A=1@L=113@"), HciUtils.parseDateTime("20261216", "080000"), false), false, false) as talnolor.StationTableOverviewScreen
            activity.menuDelegate.showScreen(board, null, 7)
            // The board loads asynchronously, so its rows exist only after the looper has
            // delivered the answer.
            waitFor { board.rows.isNotEmpty() }
            (board.view as android.widget.ListView).let { it.performItemClick(null, it.headerViewsCount, 0) }
            val details = activity.menuDelegate.activeScreen as talnolor.JourneyDetailsScreen
            // The details screen lists the stops in an ErrorFragment child; waiting for more than
            // one row makes sure the stops have loaded before the map is asked for.
            waitFor { (details.childFragmentManager.fragments.filterIsInstance<talnolor.ErrorFragment>().singleOrNull()?.rows?.size ?: 0) > 1 }
            // Titles of the menu actions that are visible at the moment of the call, so it is read
            // again after each switch.
            fun offered() = details.menuActions.filter { it.isVisible }.map { it.titleResId }

            details.menuActions.first { it.titleResId == de.talnolor.spf.R.string.haf_show_map }.execute()
            shadowOf(Looper.getMainLooper()).idle()
            // The map opens as a child fragment of the details screen, not as a screen of the
            // activity.
            val map = details.childFragmentManager.fragments.filterIsInstance<MapScreen>().single()
            waitFor { (map.getMap() as HaconMapComponent).mapView?.shapes?.isNotEmpty() == true }
            // the run's line in stop order: Hafen, Ostbahnhof, Hauptbahnhof, Messe, Westend
            assertEquals(listOf(50.095, 50.1, 50.1, 50.102, 50.1), ((map.getMap() as HaconMapComponent).mapView!!.shapes.single() as MapLine).points.map { it.latitudeE6 / 1e6 })
            // with the map shown, the menu offers the list only, which brings the stops back
            assertEquals(listOf(de.talnolor.spf.R.string.haf_show_list), offered())
            details.menuActions.first { it.titleResId == de.talnolor.spf.R.string.haf_show_list }.execute()
            shadowOf(Looper.getMainLooper()).idle()
            // Showing the list again leaves the list fragment as the only child, so the map
            // fragment has been removed.
            assertEquals(true, details.childFragmentManager.fragments.single() is talnolor.ErrorFragment)
            assertEquals(true, offered().contains(de.talnolor.spf.R.string.haf_show_map))
        } finally {
            TimetableStandIn.stop(server)
        }
    }

    /**
     * Checks done up to 500 times, idling the main looper and sleeping 20 ms between checks (about
     * 10 s); on timeout it returns without failing, so the assertion after it reports the missing
     * state.
     */
    private fun waitFor(done: () -> Boolean) {
        for (i in 0 until 500) {
            if (done()) return
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun journeyGivesOneLineThroughItsStops() {
        val server = TimetableStandIn.start()
        try {
            TimetableStandIn.pointAt(server)
            val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
            val requests = RequestContexts.fromContext(activity).requests
            // The journey details are requested through the app's request executor, and the first
            // service result is cast to the journey details type.
            val details = requests.execute(requests.createJourneyDetailsRequest("U1|0|480", HciUtils.parseDateTime("20261216", "080000"))).svcResL[0].res as HCIServiceResult_JourneyDetails
            // An anonymous subclass with no overrides builds a JourneyBase from the raw journey
            // and its common data.
            val journey = object : JourneyBase(details.journey, details.common) {}

            val screen = MapScreen.newInstance("default")
            activity.supportFragmentManager.beginTransaction().add(android.R.id.content, screen).commitNow()
            screen.viewModel.setJourney(journey)
            shadowOf(Looper.getMainLooper()).idle()

            val view = (screen.getMap() as HaconMapComponent).mapView!!
            // the line runs in stop order, Universität to Südfriedhof
            assertEquals(listOf(50.13, 50.12, 50.11, 50.105, 50.1, 50.09, 50.085), (view.shapes.single() as MapLine).points.map { it.latitudeE6 / 1e6 })
            // Seven markers, one for each point of the line, with the start and destination types
            // at the ends.
            assertEquals(7, view.markers.size)
            assertEquals(listOf(LocationParamsType.START, LocationParamsType.DESTINATION), listOf(view.markers.first(), view.markers.last()).map { it.params.type })
        } finally {
            TimetableStandIn.stop(server)
        }
    }
}
