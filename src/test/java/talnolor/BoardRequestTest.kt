package talnolor

import android.app.AlertDialog
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.RadioButton
import android.widget.TimePicker
import androidx.viewpager2.widget.ViewPager2
import de.talnolor.data.Location
import de.talnolor.data.history.History
import de.talnolor.spf.R
import de.talnolor.spf.StartApp
import de.talnolor.stubs.TimetableServer
import de.talnolor.ui.history.view.StationTableRequestHistoryItemView
import de.talnolor.ui.view.DateTimeButton
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper

/** The departure board request's controls against the timetable stand-in. */
@RunWith(RobolectricTestRunner::class)
class BoardRequestTest {
    companion object {
        private lateinit var server: TimetableServer

        @BeforeClass @JvmStatic fun start() { server = TimetableStandIn.start() }

        @AfterClass @JvmStatic fun stop() = TimetableStandIn.stop(server)
    }

    @Before
    fun pointAtStandIn() = TimetableStandIn.pointAt(server)

    @Test
    fun arrivalsAtAChosenTimeGiveTheStandInsArrivals() {
        val activity = StartApp.launch() as NavigationActivity
        val store = RequestStateStore.INSTANCE
        store.setRequest(StationTableRequestParams(Location(name = "Universität", type = 1, stationNumber = 104, remoteId = "A=1@L=104@"), null, false))
        // the board request screen (the drawer's combined entry's board tab); its StationTableTabs wire the tabs' views
        val screen = SwitchController()
        activity.menuDelegate.showScreen(screen, null, 7)
        ShadowLooper.idleMainLooper()
        val view = screen.requireView()
        view.findViewById<RadioButton>(R.id.button_arrival).performClick()
        view.findViewById<DateTimeButton>(R.id.button_datetime).performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        viewsUnder(dialog.window!!.decorView, TimePicker::class.java).first().apply { hour = 8; minute = 30 }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        val request = store.request as StationTableRequestParams
        assertEquals(false, request.departureMode)
        assertEquals("0830", HciUtils.formatTime(request.date!!, false))
        val board = search(activity, view)
        // The U1 arrives from Südfriedhof at :35 and :45 (its departures leave at :30 and :40).
        assertEquals(listOf("08:35  U1  Südfriedhof", "08:45  U1  Südfriedhof"), board.rows.take(2))
    }

    @Test
    fun aNameMatchingSeveralStationsGivesTheBoardOfTheOneChosen() {
        val activity = StartApp.launch() as NavigationActivity
        RequestStateStore.INSTANCE.setRequest(StationTableRequestParams(Location(name = "bahnhof", isToRefine = true), null, false))
        val screen = SwitchController()
        activity.menuDelegate.showScreen(screen, null, 7)
        ShadowLooper.idleMainLooper()
        fun waitFor(done: () -> Boolean) {
            val end = System.currentTimeMillis() + 10000
            while (!done() && System.currentTimeMillis() < end) { ShadowLooper.idleMainLooper(); Thread.sleep(20) }
        }
        ((screen.requireView().findViewById<ViewGroup>(R.id.button_search)).getChildAt(0)).performClick()
        // the search offers both matches (LocationVerifyScreen); Ostbahnhof is picked
        waitFor { activity.menuDelegate.activeScreen is LocationVerifyScreen }
        (activity.menuDelegate.activeScreen!!.view as android.widget.ListView).performItemClick(null, 1, 1)
        fun board() = activity.menuDelegate.activeScreen as? StationTableOverviewScreen
        waitFor { board()?.rows?.isNotEmpty() == true }
        val shown = board()?.request?.location?.name
        // the search's history entry goes again (the history tab's test counts the entries)
        History.getStationTableRequestHistory().getItems().filter { it.data.location?.name == "Ostbahnhof" }.forEach { History.delete(it.data) }
        assertEquals("Ostbahnhof", shown)
    }

    /** The search button resolves the station on its request thread and opens the board (ConnectionSearchCallback). */
    private fun search(activity: NavigationActivity, view: View): StationTableOverviewScreen {
        ((view.findViewById<ViewGroup>(R.id.button_search)).getChildAt(0)).performClick()
        val end = System.currentTimeMillis() + 10000
        fun board() = activity.menuDelegate.activeScreen as? StationTableOverviewScreen
        while (board()?.rows.isNullOrEmpty() && System.currentTimeMillis() < end) { ShadowLooper.idleMainLooper(); Thread.sleep(20) }
        return board()!!
    }

    @Test
    fun searchedStationsAreKeptInTheHistoryAndFavouriteTabs() {
        val activity = StartApp.launch() as NavigationActivity
        val store = RequestStateStore.INSTANCE
        val universitaet = Location(name = "Universität", type = 1, stationNumber = 104, remoteId = "A=1@L=104@")
        fun requestScreen() = SwitchController().also { activity.menuDelegate.showScreen(it, null, 7); ShadowLooper.idleMainLooper() }
        fun rows(screen: SwitchController, tab: Int) = screen.requireView().findViewById<ViewPager2>(R.id.tabhost_history).let { pager ->
            pager.setCurrentItem(tab, false)
            ShadowLooper.idleMainLooper()
            viewsUnder(pager, StationTableRequestHistoryItemView::class.java)
        }
        // searched twice at different times, the station is one entry
        for (hour in listOf(8, 9)) {
            store.setRequest(StationTableRequestParams(universitaet, DateTime().withTime(hour * 60), false))
            search(activity, requestScreen().requireView())
        }
        store.setRequest(StationTableRequestParams(null, null, false))
        val screen = requestScreen()
        val row = rows(screen, 0).single()
        assertTrue(rows(screen, 1).isEmpty())
        // starred, it is listed under the favourites; picked, it is the request's station again
        row.controlsView.favoriteButton.performClick()
        ShadowLooper.idleMainLooper()
        rows(screen, 1).single().performClick()
        assertEquals(104, (store.request as StationTableRequestParams).location!!.stationNumber)
    }

    /**
     * ANAB_OPT_DIRECTION_ONLY: the options button picks a direction (ClickActionListener kind 7, result 700, an
     * option of the request); the board lists only the journeys toward it, the description's reset the full board.
     */
    @Test
    fun theDirectionPickedWithTheOptionsButtonFiltersTheBoard() {
        val values = AppConfig2::class.java.getDeclaredField("values").apply { isAccessible = true }.get(AppConfig2.instance) as java.util.Properties
        values.setProperty("ANAB_OPT_DIRECTION_ONLY", "true")
        val activity = StartApp.launch() as NavigationActivity
        val hbf = Location(name = "Talstadt Hauptbahnhof", type = 1, stationNumber = 100, remoteId = "A=1@L=100@")
        val (screen, list) = searchFromBoardRequest(activity, StationTableRequestParams(hbf, HciUtils.parseDateTime("20261216", "080000"), false), R.id.button_options, "Hafen")
        list.performItemClick(null, (0 until list.adapter.count).first { (list.adapter.getItem(it) as? Location)?.name == "Hafen" }, 0)
        ShadowLooper.idleMainLooper()
        val toHafen = search(activity, screen.requireView()).rows
        activity.menuDelegate.goBack()
        ShadowLooper.idleMainLooper()
        viewsUnder(screen.requireView().findViewById(R.id.options_description), android.widget.ImageButton::class.java).single().performClick()
        val full = search(activity, screen.requireView()).rows
        // the searches' history entry goes again (the history tab's test counts the entries)
        History.getStationTableRequestHistory().getItems().filter { it.data.location?.name == hbf.name }.forEach { History.delete(it.data) }
        // the full board also lists the U1 and the S2 back to Westend; toward Hafen only the S2 there
        assertTrue(full.any { !it.endsWith("S2  Hafen") })
        val fullToHafen = full.filter { it.endsWith("S2  Hafen") }
        assertEquals(fullToHafen, toHafen.take(fullToHafen.size))
        assertTrue(toHafen.all { it.endsWith("S2  Hafen") })
    }

    @Test
    fun theOptionsDeparturesAndArrivalsExcludeEachOther() {
        val activity = StartApp.launch() as NavigationActivity
        val screen = StationBoardOptionsScreen.newInstance(StationTableRequestParams(Location(name = "Universität", type = 1, stationNumber = 104, remoteId = "A=1@L=104@"), null, true), null, null)
        activity.menuDelegate.showScreen(screen, null, 7)
        ShadowLooper.idleMainLooper()
        val switches = screen.requireView() as ViewGroup
        val departures = switches.getChildAt(0) as CheckBox
        val arrivals = switches.getChildAt(1) as CheckBox
        arrivals.performClick()
        assertFalse(departures.isChecked)
        assertEquals(false, (RequestStateStore.INSTANCE.request as StationTableRequestParams).departureMode)
        // checking departures unchecks arrivals (CheckChangeListener kind 1), and the board lists departures again
        departures.performClick()
        assertFalse(arrivals.isChecked)
        assertEquals(true, (RequestStateStore.INSTANCE.request as StationTableRequestParams).departureMode)
        // turned (the activity recreated), arrivals checked still sets the request
        val recreated = StartApp.recreate(activity) as NavigationActivity
        ((recreated.menuDelegate.activeScreen!!.requireView() as ViewGroup).getChildAt(1) as CheckBox).performClick()
        assertEquals(false, (RequestStateStore.INSTANCE.request as StationTableRequestParams).departureMode)
    }

    @Test
    fun theOptionsButtonTellsWhetherOptionsAreSet() {
        val activity = StartApp.launch() as NavigationActivity
        // set at once: an earlier test's request change posted but never run (its looper reset) holds back postValue
        val store = RequestStateStore.INSTANCE
        fun request(options: Boolean) = StationTableRequestParams(null, null, true).also {
            if (options) it.options["products"] = "1"
            store.setRequest(it)
            store.requestData.value = it
        }
        request(true)
        val screen = SwitchController()
        activity.menuDelegate.showScreen(screen, null, 7)
        ShadowLooper.idleMainLooper()
        val button = screen.requireView().findViewById<View>(R.id.button_options)
        // the request screen is haf.ChangeObserver kind 5's RequestOptionsScreen
        assertTrue(button.isActivated)
        assertEquals(activity.getString(R.string.haf_descr_options_extended_search_options_checked), button.contentDescription)
        request(false)
        ShadowLooper.idleMainLooper()
        assertFalse(button.isActivated)
        assertEquals(activity.getString(R.string.haf_descr_options_extended_search_options), button.contentDescription)
    }

    @Test
    fun theStationInputsSearchStartsWithTheRequestsStation() {
        val activity = StartApp.launch() as NavigationActivity
        RequestStateStore.INSTANCE.setRequest(StationTableRequestParams(Location(name = "Universität", type = 1, stationNumber = 104, remoteId = "A=1@L=104@"), null, true))
        val screen = SwitchController()
        activity.menuDelegate.showScreen(screen, null, 7)
        ShadowLooper.idleMainLooper()
        screen.requireView().findViewById<View>(R.id.input_station).performClick()
        ShadowLooper.idleMainLooper()
        // DispatchingClickListener kind 4 gives the search the station's name as its initial text
        assertEquals("Universität", (activity.menuDelegate.activeScreen as LocationSearchFragment).searchInput.text.toString())
    }

    /** The station input's search hands its pick back under "stationBoardLocation" (FragmentResultManager's BundleCallback). */
    @Test
    fun theStationInputsPickBecomesTheRequestsStation() {
        val activity = StartApp.launch() as NavigationActivity
        searchFromBoardRequest(activity, StationTableRequestParams(null, null, true), R.id.input_station, "bahnhof").second.performItemClick(null, 1, 1)
        ShadowLooper.idleMainLooper()
        assertEquals(112, (RequestStateStore.INSTANCE.request as StationTableRequestParams).location!!.stationNumber)
    }

    /** In the drawer's combined entry, the board tab's station search hands its pick to the tab (its page is gone meanwhile). */
    @Test
    fun theDrawerBoardTabsStationPickReachesTheTab() {
        val activity = StartApp.launch() as NavigationActivity
        activity.menuDelegate.pushStackEntry(de.talnolor.app.menu.navigationactions.CombinedConnectionDeparture)
        ShadowLooper.idleMainLooper()
        val combined = activity.menuDelegate.activeScreen as ConfigFragment
        combined.showTab(1)
        val list = searchFromBoardRequest(activity, StationTableRequestParams(null, null, true), R.id.input_station, "Markt", combined.tabItems()[1].screen as SwitchController).second
        list.performItemClick(null, (0 until list.adapter.count).first { (list.adapter.getItem(it) as? Location)?.name == "Marktplatz" }, 0)
        ShadowLooper.idleMainLooper()
        assertEquals("Marktplatz", (RequestStateStore.INSTANCE.request as StationTableRequestParams).location?.name)
    }

    /** The board request screen shown for [request] (or [shown] already), then the location search its view [viewId] opens, [text] searched: its result list. */
    private fun searchFromBoardRequest(activity: NavigationActivity, request: StationTableRequestParams, viewId: Int, text: String, shown: SwitchController? = null): Pair<SwitchController, android.widget.ListView> {
        RequestStateStore.INSTANCE.setRequest(request)
        val screen = shown ?: SwitchController().also { activity.menuDelegate.showScreen(it, null, 7) }
        ShadowLooper.idleMainLooper()
        screen.requireView().findViewById<View>(viewId).performClick()
        ShadowLooper.idleMainLooper()
        val search = activity.menuDelegate.activeScreen as LocationSearchFragment
        search.searchInput.setText(text)
        search.searchInput.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH)
        val end = System.currentTimeMillis() + 10000
        while (search.results.isEmpty() && System.currentTimeMillis() < end) { ShadowLooper.idleMainLooper(); Thread.sleep(20) }
        return screen to (search.view as ViewGroup).getChildAt(2) as android.widget.ListView
    }
}
