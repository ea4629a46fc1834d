/*
 * Robolectric tests that run the app's station boards, journey details, My train, nearby stations,
 * location search and name resolution against a local timetable server. The server is started once
 * for the class and pointed at before each test. board shows a StationTableOverviewScreen for a
 * station on a fixed date, resolve drives LocationResolver, and waitFor polls the main looper
 * because loads finish on other threads. Several tests aim QUERY-HOST at localhost:1 so requests
 * fail, and crashes then checks that no thread died; the next test's pointAt makes the server
 * reachable again.
 */
package talnolor

import android.os.Bundle
import android.widget.ListView
import de.talnolor.app.dataflow.FragmentResultManager
import de.talnolor.data.Location
import android.view.View
import android.view.ViewGroup
import de.talnolor.spf.R
import de.talnolor.utils.getLocation
import de.talnolor.spf.StartApp
import de.talnolor.stubs.TimetableServer
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

/** Station board, location search and nearby jobs against the timetable stand-in. */
@RunWith(RobolectricTestRunner::class)
class BoardTest {
    /**
     * One server serves all tests of the class; it is started before the first test and stopped
     * after the last.
     */
    companion object {
        private lateinit var server: TimetableServer

        @BeforeClass @JvmStatic fun start() { server = TimetableStandIn.start() }

        @AfterClass @JvmStatic fun stop() = TimetableStandIn.stop(server)
    }

    /**
     * Runs before each test so that a QUERY-HOST redirected by an earlier test points at the
     * server again.
     */
    @Before
    fun pointAtStandIn() = TimetableStandIn.pointAt(server)

    /** Resolves the board request's station by name; the answer: the error code (null: resolved) and location. */
    private fun resolve(name: String, pick: (NavigationActivity) -> Unit = {}): Pair<ErrorCode?, Location?> {
        val activity = StartApp.launch() as NavigationActivity
        // The location carries only a name and is marked to be refined, so the resolver has to
        // search for it.
        val request = StationTableRequestParams(Location(name = name, isToRefine = true), null, false)
        // Stays null until a callback answers: onResult gives the error code, and onFinished gives
        // a null code plus the location the request then holds.
        var answer: Pair<ErrorCode?, Location?>? = null
        LocationResolver(activity, activity, activity.menuDelegate, null, request, object : LocationResolver.ResultCallback {
            override fun onResult(request: RequestParams, errorCode: ErrorCode, location: Location?) { answer = errorCode to location }
            override fun onFinished(request: RequestParams) { answer = null to (request as StationTableRequestParams).location }
        }, null).start()
        // The first wait also ends when several matches open LocationVerifyScreen, so pick can
        // choose one; the second wait then takes the answer. By default pick does nothing.
        waitFor { answer != null || activity.menuDelegate.activeScreen is LocationVerifyScreen }
        pick(activity)
        waitFor { answer != null }
        // Fails with a NullPointerException if no callback came within both waits.
        return answer!!
    }

    /** Runs the main looper until [done] holds (the screens load on their own threads). */
    private fun waitFor(done: () -> Boolean) {
        // Gives up after 10 s without failing; the caller's assertion then reports what is
        // missing.
        val end = System.currentTimeMillis() + 10000
        while (!done() && System.currentTimeMillis() < end) {
            // Idling runs the tasks posted to the main looper, and the sleep leaves time for the
            // loading threads.
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
    }

    private fun board(number: Int, name: String, time: String = "080000", departures: Boolean = true): StationTableOverviewScreen {
        val activity = StartApp.launch() as NavigationActivity
        // The remote id follows the station number, e.g. 113 gives "A=1@L=113@".
        val station = Location(name = name, type = 1, stationNumber = number, remoteId = "A=1@L=$number@")
        // A fixed date and a time given as HHmmss (080000 is 08:00) keep the shown schedule the
        // same in every run.
        val morning = HciUtils.parseDateTime("20261216", time)
        // The params are built with false, and departureMode is then set from departures; the cast
        // fails if the factory returns another screen.
        val screen = ScreenFactory.createStationTableScreen(null, StationTableRequestParams(station, morning, false).apply { departureMode = departures }, false, false) as StationTableOverviewScreen
        activity.menuDelegate.showScreen(screen, null, 7)
        waitFor { screen.rows.isNotEmpty() }
        return screen
    }

    @Test
    fun twoStationsGiveTwoBoards() {
        // Hafen is the S2's end: only runs back to Westend; Universität is the U1's end: runs to Südfriedhof.
        assertEquals(listOf("08:10  S2  Westend", "08:30  S2  Westend"), board(113, "Hafen").rows.take(2))
        assertEquals(listOf("08:00  U1  Südfriedhof", "08:10  U1  Südfriedhof"), board(104, "Universität").rows.take(2))
    }

    @Test
    fun aBoardIntoTheNextDayShowsTheDateBeforeItsJourneysThere() {
        // the last S2 from Westend (23:50) arrives at Hafen at 00:04 the next day, the next day's first at 05:24
        val screen = board(113, "Hafen", "233000", departures = false)
        // Date separators are StationDateItems; mapping each to its normalDate text lets one list
        // compare rows and dates together.
        val shown = screen.items.map { (it as? StationDateItem)?.normalDate ?: it }
        assertEquals(listOf("23:44  S2  Westend", "Thu, 12/17", "00:04  S2  Westend", "05:24  S2  Westend"), shown.take(4))
        // a tap on the row after the date opens that journey
        val activity = screen.activity as NavigationActivity
        (screen.view as ListView).performItemClick(null, 3, 0)
        // The stops are the rows of the details screen's only ErrorFragment child; they are empty
        // while loading or while another screen is active.
        fun stops() = (activity.menuDelegate.activeScreen as? JourneyDetailsScreen)
            ?.childFragmentManager?.fragments?.filterIsInstance<ErrorFragment>()?.singleOrNull()?.rows.orEmpty()
        waitFor { stops().isNotEmpty() }
        assertEquals("00:04  Hafen", stops().last())
    }

    @Test
    fun aBoardJustAfterMidnightShowsTheRunsOfTheDayBeforeStillUnderWay() {
        // the last S2 from Hafen (23:50) passes Messe at 00:01; the next day's first runs come at 05:13
        assertEquals(listOf("00:01  S2  Westend", "05:13  S2  Hafen"), board(111, "Messe", "000000").items.take(2))
    }

    @Test
    fun aCancelledRunIsMarkedOnTheBoard() {
        // The S2 leaving Hafen at 05:10 is cancelled every day (talstadt.txt's X line); the one at 05:30 runs.
        val screen = board(113, "Hafen", "050000")
        // A cancelled run keeps its row, with cancelled appended.
        assertEquals(listOf("05:10  S2  Westend  cancelled", "05:30  S2  Westend"), screen.rows.take(2))
        // its details' stops say so too
        val activity = screen.activity as NavigationActivity
        (screen.view as ListView).performItemClick(null, 1, 0)
        fun stops() = (activity.menuDelegate.activeScreen as? JourneyDetailsScreen)
            ?.childFragmentManager?.fragments?.filterIsInstance<ErrorFragment>()?.singleOrNull()?.rows.orEmpty()
        waitFor { stops().isNotEmpty() }
        assertEquals("05:10 cancelled  Hafen", stops().first())
    }

    /** The board of Hafen at 8:00, its first run's details opened, their stops loaded. */
    private fun firstRunsDetails(): JourneyDetailsScreen {
        val screen = board(113, "Hafen")
        val activity = screen.activity as NavigationActivity
        (screen.view as ListView).performItemClick(null, 1, 0)
        val details = activity.menuDelegate.activeScreen as JourneyDetailsScreen
        // Returns only after the stops have arrived, so callers can read them at once.
        waitFor { details.childFragmentManager.fragments.filterIsInstance<ErrorFragment>().singleOrNull()?.rows.orEmpty().isNotEmpty() }
        return details
    }

    @Test
    fun aJourneyLoadedOnlineShowsNoOfflineHint() {
        assertFalse(firstRunsDetails().requireView().findViewById<View>(R.id.text_offline).visibility == View.VISIBLE)
    }

    /**
     * A run taken as my train from its details is the drawer's My train (opened before, still empty), whose "use as
     * departure" starts a trip at its first stop.
     */
    @Test
    fun aRunTakenAsMyTrainIsTheDrawersMyTrainToDepartFrom() {
        val details = firstRunsDetails()
        val activity = details.activity as NavigationActivity
        // My train is opened once while still empty, then Home is pushed, before the run is taken
        // from the details view.
        activity.menuDelegate.pushStackEntry(de.talnolor.app.menu.navigationactions.MyTrain)
        activity.menuDelegate.pushStackEntry(de.talnolor.app.menu.navigationactions.Home)
        ShadowLooper.idleMainLooper()
        details.requireView().findViewById<View>(R.id.button_journey_details_take_as_my_train).also { assertTrue(it.visibility == View.VISIBLE) }.performClick()
        ShadowLooper.idleMainLooper()
        // Opened again, My train shows the taken run, whose first stop is 08:10 at Hafen.
        activity.menuDelegate.pushStackEntry(de.talnolor.app.menu.navigationactions.MyTrain)
        ShadowLooper.idleMainLooper()
        val myTrain = activity.menuDelegate.activeScreen as MyTrainScreen
        waitFor { myTrain.childFragmentManager.fragments.filterIsInstance<ErrorFragment>().singleOrNull()?.rows.orEmpty().isNotEmpty() }
        assertEquals("08:10  Hafen", myTrain.childFragmentManager.fragments.filterIsInstance<ErrorFragment>().single().rows.first())
        // Use as departure opens ConnectionRequestScreen with the run's first stop, Hafen, as the
        // start.
        myTrain.requireView().findViewById<View>(R.id.button_my_train_use_as_departure).performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(activity.menuDelegate.activeScreen is de.talnolor.ui.planner.screen.ConnectionRequestScreen)
        assertEquals("Hafen", ConnectionStore.getRequestParams().start?.name)
    }

    /** Runs [block]; the exceptions that ended a thread meanwhile (on a device, each ends the app). */
    private fun crashes(block: () -> Unit): List<Throwable> {
        // Synchronized because the handler runs on whichever thread dies.
        val crashes = java.util.Collections.synchronizedList(ArrayList<Throwable>())
        // The previous default handler is restored in finally, so later tests get it back even if
        // block throws.
        val before = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crashes.add(e) }
        try { block() } finally { Thread.setDefaultUncaughtExceptionHandler(before) }
        return crashes
    }

    @Test
    fun anUnreachableServerKeepsTheBoardAndTheJourneysRefreshLoadsItsStops() {
        val screen = board(113, "Hafen")
        val activity = screen.activity as NavigationActivity
        val list = screen.view as ListView
        // Copies the rows shown before the server became unreachable, to compare with the rows
        // afterwards.
        val shown = screen.rows.toList()
        lateinit var details: JourneyDetailsScreen
        fun stops() = details.childFragmentManager.fragments.filterIsInstance<ErrorFragment>().singleOrNull()?.rows.orEmpty()
        val crashes = crashes {
            // Redirects requests to localhost:1, where the test expects them to fail.
            BaseUrlConfig.baseUrls["QUERY-HOST"] = "http://localhost:1"
            // more loads nothing: the board stays as it was
            list.adapter.getView(list.count - 1, null, list).performClick()
            // Waits until the loading state is DONE so that the rows can be compared.
            waitFor { screen.viewModel!!.loadingState.value == LoadingState.DONE }
            list.performItemClick(null, 1, 0)
            details = activity.menuDelegate.activeScreen as JourneyDetailsScreen
            // Waits for changedLiveData to turn false before the crashes are collected.
            waitFor { details.viewModel.changedLiveData.value == false }
        }
        // An empty list means no thread ended with an uncaught exception.
        assertEquals(emptyList<Throwable>(), crashes)
        assertEquals(shown, screen.rows)
        // the journey's stops did not come: its refresh is offered and, the server back, loads them
        val refresh = details.menuActions.single { it is de.talnolor.app.menu.actions.RefreshMenuAction }
        // The refresh action is visible while the stops are missing; once the server is back and
        // the action has loaded them, it is hidden again.
        assertTrue(refresh.isVisible && stops().isEmpty())
        // pointAt restores QUERY-HOST to the running server.
        TimetableStandIn.pointAt(server)
        refresh.execute()
        waitFor { stops().isNotEmpty() }
        assertEquals("08:10  Hafen", stops().first())
        assertFalse(refresh.isVisible)
    }

    @Test
    fun nearbyStationsOfAnUnreachableServerAreNone() {
        // Sets the device position around which the nearby screen asks for stations.
        TimetableStandIn.placeDevice(50.108, 8.666)
        val activity = StartApp.launch() as NavigationActivity
        BaseUrlConfig.baseUrls["QUERY-HOST"] = "http://localhost:1"
        val screen = NearbyStations()
        val crashes = crashes {
            activity.menuDelegate.showScreen(screen, null, 7)
            // the position, then the stations asked for around it
            repeat(100) { ShadowLooper.idleMainLooper(); Thread.sleep(20) }
        }
        assertEquals(emptyList<Throwable>(), crashes)
        assertTrue(screen.data.locations.isEmpty())
    }

    @Test
    fun nearbyStationsToTheDevicePosition() {
        TimetableStandIn.placeDevice(50.108, 8.666)
        val activity = StartApp.launch() as NavigationActivity
        var picked: Location? = null
        // The listener's key "nearby" matches the LocationResultRequest below; the pick arrives
        // under "LocationSearch.ResultLocation".
        FragmentResultManager.setResultListener("nearby", activity) { picked = it.getLocation("LocationSearch.ResultLocation") }
        val screen = NearbyStations().apply { arguments = Bundle().apply { putSerializable("LocationSearch.LocationResult", LocationResultRequest("nearby", 0)) } }
        activity.menuDelegate.showScreen(screen, null, 7)
        waitFor { screen.data.locations.isNotEmpty() }
        assertEquals(listOf("Rathaus", "Marktplatz"), screen.data.locations.map { it.name })
        (screen.view as ListView).performItemClick(null, 1, 1)
        assertEquals("Marktplatz", picked!!.name)
    }

    @Test
    fun stationNameResolvesToTheStandInsStation() {
        val (error, location) = resolve("Hafen")
        assertEquals(null, error)
        assertEquals(113, location!!.stationNumber)
    }

    @Test
    fun severalMatchesAreOfferedForChoice() {
        val (error, location) = resolve("bahnhof") { activity ->
            val list = activity.menuDelegate.activeScreen!!.view as ListView
            // There are two matches, so LocationVerifyScreen lists both; position 1 is Ostbahnhof,
            // number 112.
            assertEquals(2, list.adapter.count)
            list.performItemClick(null, 1, 1)
        }
        // The choice (Ostbahnhof) is the request's station, and the resolution goes on to its end.
        assertEquals(null, error)
        assertEquals(112, location!!.stationNumber)
    }

    private fun search(activity: NavigationActivity, name: String): LocationSearchFragment {
        // The result key "search" must match the key the callers pass to setResultListener.
        val screen = LocationSearchFragment().apply { arguments = Bundle().apply { putSerializable("LocationSearch.LocationResult", LocationResultRequest("search", 0)) } }
        activity.menuDelegate.showScreen(screen, null, 7)
        screen.searchInput.setText(name)
        screen.searchInput.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH)
        // An unknown name gives no results but a message, so either one ends the wait.
        waitFor { screen.results.isNotEmpty() || screen.messageText.text.isNotEmpty() }
        return screen
    }

    @Test
    fun locationSearchReturnsThePickUnderTheRequestKey() {
        val activity = StartApp.launch() as NavigationActivity
        var picked: Location? = null
        FragmentResultManager.setResultListener("search", activity) { picked = it.getLocation("LocationSearch.ResultLocation") }
        val screen = search(activity, "bahnhof")
        assertEquals(listOf("Talstadt Hauptbahnhof", "Ostbahnhof"), screen.results.map { it.name })
        (screen.view as ViewGroup).getChildAt(2).let { it as ListView }.performItemClick(null, 1, 1)
        // Position 1 of the list, which is the view's third child, is Ostbahnhof, number 112.
        assertEquals(112, picked!!.stationNumber)
        // A second search on the same activity; an unknown name ends in the unknown-location
        // message instead of results.
        assertEquals("The location Nirgendwo is unknown.", search(activity, "Nirgendwo").messageText.text.toString())
    }

    @Test
    fun locationSearchTakesTheCurrentPositionEntry() {
        val activity = StartApp.launch() as NavigationActivity
        var picked: Location? = null
        FragmentResultManager.setResultListener("search", activity) { picked = it.getLocation("LocationSearch.ResultLocation") }
        val screen = LocationSearchFragment().apply { arguments = Bundle().apply { putSerializable("LocationSearch.LocationResult", LocationResultRequest("search", 0)) } }
        activity.menuDelegate.showScreen(screen, null, 7)
        ShadowLooper.idleMainLooper()
        // Nothing searched yet: the special entries come first; a tap on the current position takes it as the answer.
        val list = (screen.view as ViewGroup).getChildAt(2) as ListView
        assertEquals("Current position", (list.adapter.getItem(0) as LocationItem).name.toString())
        list.performItemClick(list, 0, 0)
        assertEquals("Current position", picked!!.name)
        assertEquals(98, picked!!.type)
    }

    @Test
    fun locationRepositorySearchBlocksAndRethrowsTheFailure() {
        // The location search's repository (LocationSearchTask searches through it): its blocking variant.
        val repository = TimetableLocationRepository(RequestContexts.fromContext(RuntimeEnvironment.getApplication()))
        fun query(name: String) = LocationSearchQuery().apply { location = Location(name = name) }
        // searchLocations blocks until the server answers and returns the matching locations.
        assertEquals(listOf(113), repository.searchLocations(query("Hafen")).map { it.stationNumber })
        // A server that can't be reached fails the search; the blocking variant rethrows its failure.
        BaseUrlConfig.baseUrls["QUERY-HOST"] = "http://localhost:1"
        // runCatching keeps the thrown failure, which must be an IOException.
        assertTrue(runCatching { repository.searchLocations(query("Hafen")) }.exceptionOrNull() is java.io.IOException)
    }

    @Test
    fun unknownNameIsLocationUnknown() {
        val (error, location) = resolve("Nirgendwo")
        // onResult reports LOCATION_UNKNOWN and still hands back the location under its searched
        // name.
        assertEquals(ErrorCode.LOCATION_UNKNOWN, error)
        assertEquals("Nirgendwo", location!!.name)
    }
}
