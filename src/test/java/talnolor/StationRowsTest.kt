/*
 * Starts the app against a TimetableServer that TimetableStandIn starts once for the class and
 * points the app at before each launch. Each test then shows a station board or the nearby-station
 * search and waits for its data. waitFor polls a condition while idling the main looper, because
 * loading finishes later. texts collects the visible TextView texts of a view tree in order, and
 * the checks compare those lists. hafenBoard opens one station's board at a fixed time and returns
 * once the rows are loaded; the nearby tests place the device at a fixed position first.
 */
package talnolor

import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import de.talnolor.data.Location
import de.talnolor.spf.StartApp
import de.talnolor.stubs.TimetableServer
import de.talnolor.ui.view.LocationView
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** The station board's header and the nearby stations' rows. */
@RunWith(RobolectricTestRunner::class)
class StationRowsTest {
    companion object {
        /**
         * The server lives for the whole class: start and stop each run once, around all tests.
         */
        private lateinit var server: TimetableServer

        @BeforeClass @JvmStatic fun start() { server = TimetableStandIn.start() }

        @AfterClass @JvmStatic fun stop() = TimetableStandIn.stop(server)
    }

    /**
     * Gives up without an error after ten seconds; the assertions that follow then fail with
     * whatever state was reached.
     */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (!done() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
    }

    /**
     * Walks depth first with children in index order, so the list follows the screen order. Hidden
     * TextViews are skipped, but hidden groups are still walked.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> if (view.visibility == View.VISIBLE) listOf(view.text.toString()) else emptyList()
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The app started with the board of Hafen at 08:00 shown and loaded. */
    private fun hafenBoard(): Pair<NavigationActivity, StationTableOverviewScreen> {
        TimetableStandIn.pointAt(server)
        val activity = StartApp.launch() as NavigationActivity
        val station = Location(name = "Hafen", type = 1, stationNumber = 113, remoteId = "A=1@L=113@")
        val screen = ScreenFactory.createStationTableScreen(null, StationTableRequestParams(station, HciUtils.parseDateTime("20261216", "080000"), false), false, false) as StationTableOverviewScreen
        activity.menuDelegate.showScreen(screen, null, 7)
        waitFor { screen.rows.isNotEmpty() }
        return activity to screen
    }

    @Test
    fun theBoardIsHeadedByItsStationInBold() {
        val (_, screen) = hafenBoard()
        val header = screen.header!!
        assertTrue(header.locationModel is StationHeaderViewModel)
        assertEquals(listOf("Hafen"), texts(header))
        // The header's second child holds the name, and a headerViewsCount of 1 means the list has
        // this header and no other.
        assertEquals(Typeface.DEFAULT_BOLD, (header.getChildAt(1) as TextView).typeface)
        assertEquals(1, (screen.view as ListView).headerViewsCount)
    }

    @Test
    fun boardLoadsMoreAndATappedRowOpensItsJourneysStops() {
        val (activity, screen) = hafenBoard()
        val list = screen.view as ListView
        // its more button, the list's last item, loads another page
        val page = screen.rows.size
        // getView for the last position builds the more button's view, and clicking it starts
        // loading the next page.
        list.adapter.getView(list.count - 1, null, list).performClick()
        waitFor { screen.rows.size > page }
        // The row count doubles, so the second page holds as many rows as the first.
        assertEquals(2 * page, screen.rows.size)
        // Position headerViewsCount is the first board row, just below the header.
        list.performItemClick(null, list.headerViewsCount, 0)
        // Waits until the JourneyDetailsScreen's ErrorFragment child holds more than one stop row.
        // The ?. chain yields 0 while that screen or fragment is not there yet.
        waitFor { ((activity.menuDelegate.activeScreen as? JourneyDetailsScreen)?.childFragmentManager?.fragments?.filterIsInstance<ErrorFragment>()?.singleOrNull()?.rows?.size ?: 0) > 1 }
        val stops = (activity.menuDelegate.activeScreen as JourneyDetailsScreen).childFragmentManager.fragments.filterIsInstance<ErrorFragment>().single().rows
        // with its stops loaded, the menu offers the map, no longer the refresh
        val menu = org.robolectric.Shadows.shadowOf(activity).optionsMenu
        val shown = (0 until menu.size()).filter { menu.getItem(it).isVisible }.map { menu.getItem(it).title.toString() }
        assertTrue(shown.toString(), "Show map" in shown && "Refresh" !in shown)
        // the board's first run leaves Hafen: its stops begin there
        assertTrue(stops.toString(), stops.first().endsWith("Hafen") && screen.rows.first().split("  ").last() in stops.last())
    }

    @Test
    fun nearbyStationsShowTheirDistanceFromTheDevice() {
        TimetableStandIn.pointAt(server)
        TimetableStandIn.placeDevice(50.108, 8.666)
        val activity = StartApp.launch() as NavigationActivity
        // The screen reads its request from this serializable argument, and "nearby" asks for the
        // stations around the device.
        val screen = NearbyStations().apply { arguments = Bundle().apply { putSerializable("LocationSearch.LocationResult", LocationResultRequest("nearby", 0)) } }
        activity.menuDelegate.showScreen(screen, null, 7)
        waitFor { screen.data.locations.isNotEmpty() }
        val list = screen.view as ListView
        // getView builds row 0 directly, so no laid-out list is needed.
        val row = list.adapter.getView(0, null, list) as LocationView
        assertTrue(row.locationModel is LocationListItem)
        val shown = texts(row)
        assertEquals("Rathaus", shown[0])
        // Rathaus (50.110, 8.670) lies 361.7 m from the device
        assertEquals("362 m", shown[1])
    }

    @Test
    fun theSearchsNearbyEntryListsStationsWithTheirDistanceFromTheDevice() {
        TimetableStandIn.pointAt(server)
        TimetableStandIn.placeDevice(50.108, 8.666)
        val activity = StartApp.launch() as NavigationActivity
        val search = LocationSearchFragment()
        activity.menuDelegate.showScreen(search, null, 7)
        ShadowLooper.idleMainLooper()
        // The search view's third child is the entry list: special entries such as the nearby one
        // come first, then the results.
        val list = (search.requireView() as ViewGroup).getChildAt(2) as ListView
        val nearby = (0 until list.adapter.count).first { (list.adapter.getItem(it) as? LocationItem)?.type == LocationItem.Type.SEARCH_NEARBY }
        list.performItemClick(list.adapter.getView(nearby, null, list), nearby, 0)
        waitFor { search.results.isNotEmpty() }
        // Results sit at the end of the adapter, so count minus results.size is the position of
        // the first result.
        val row = list.adapter.getView(list.adapter.count - search.results.size, null, list) as TextView
        assertTrue(row.text.toString(), row.text.toString().matches(Regex("Rathaus  \\d+ m")))
    }
}
