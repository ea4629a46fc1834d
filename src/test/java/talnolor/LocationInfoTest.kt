package talnolor

import android.view.ViewGroup
import android.widget.TextView
import de.talnolor.data.Location
import de.talnolor.spf.R
import de.talnolor.spf.StartApp
import de.talnolor.stubs.TimetableServer
import de.talnolor.ui.view.CustomListView
import haf.ProductFilterConfigStore
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** The station info screen, opened from a station's board, against the timetable stand-in. */
@RunWith(RobolectricTestRunner::class)
class LocationInfoTest {
    companion object {
        private lateinit var server: TimetableServer

        @BeforeClass @JvmStatic fun start() { server = TimetableStandIn.start() }

        @AfterClass @JvmStatic fun stop() = TimetableStandIn.stop(server)
    }

    private fun waitFor(done: () -> Boolean) {
        for (i in 0 until 500) {
            if (done()) return
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
    }

    /** The lines of each product row of the screen's products list. */
    private fun lines(screen: LocationInfoScreen): List<List<String>> {
        val list = screen.rootView!!.findViewById<CustomListView>(R.id.list_location_products)
        return (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<ViewGroup>(R.id.container_location_lines) }.map { row ->
            (0 until row.childCount).map { row.getChildAt(it).findViewById<TextView>(R.id.location_product_line_item_signet).text.toString() }
        }
    }

    @Test
    fun boardMenuOpensTheStationsLines() {
        TimetableStandIn.pointAt(server)
        val activity = StartApp.launch() as NavigationActivity
        waitFor { (ProductFilterConfigStore.cachedFilter ?: ProductFilterConfigStore.filterConfigs).isNotEmpty() }
        val station = Location(name = "Talstadt Hauptbahnhof", type = 1, stationNumber = 100, remoteId = "A=1@L=100@")
        val board = ScreenFactory.createStationTableScreen(null, StationTableRequestParams(station, null, false), false, false)
        activity.menuDelegate.showScreen(board, null, 7)
        ShadowLooper.idleMainLooper()
        board.menuActions.single { it.titleResId == R.string.haf_title_location_info }.execute()
        ShadowLooper.idleMainLooper()
        val screen = activity.menuDelegate.activeScreen as LocationInfoScreen
        waitFor { lines(screen).isNotEmpty() }
        // U1 and S2 call at the main station, the bus does not.
        assertEquals(listOf(listOf("S2"), listOf("U1")), lines(screen))
        // turned (the activity recreated), the screen shows them still
        val recreated = StartApp.recreate(activity) as NavigationActivity
        waitFor { lines(recreated.menuDelegate.activeScreen as LocationInfoScreen).isNotEmpty() }
        assertEquals(listOf(listOf("S2"), listOf("U1")), lines(recreated.menuDelegate.activeScreen as LocationInfoScreen))
    }

    /** The info screen of [station] shown, its route button [id] once set up (ChangedObserver kind 1: details loaded or failed). */
    private fun routeButton(activity: NavigationActivity, station: Location, id: Int): android.widget.Button {
        val screen = LocationInfoScreen().apply { location = station }
        activity.menuDelegate.showScreen(screen, null, 7)
        ShadowLooper.idleMainLooper()
        val button = screen.rootView!!.findViewById<android.widget.Button>(id)
        waitFor { button.hasOnClickListeners() }
        return button
    }

    /** Klinikum's "To here" with [start] as the planner's start; the overview shown once it lists connections. */
    private fun toKlinikumFrom(activity: NavigationActivity, start: Location): ConnectionOverviewFragment? {
        ConnectionStore.setRequestParams(ConnectionRequestParams(start, null, null))
        routeButton(activity, Location(name = "Klinikum", type = 1, stationNumber = 121, remoteId = "A=1@L=121@"), R.id.button_location_as_target).performClick()
        fun overview() = activity.menuDelegate.activeScreen as? ConnectionOverviewFragment
        waitFor { overview()?.isAdded == true && overview()!!.viewModel.connections.value?.isNotEmpty() == true }
        return overview()
    }

    @Test
    fun fromHereMakesTheStationThePlannersStart() {
        val activity = StartApp.launch() as NavigationActivity
        ConnectionStore.setRequestParams(ConnectionRequestParams(Location(name = "Hafen"), null, DateTime()).apply { startAlternatives = listOf(Location(name = "Westend")) })
        routeButton(activity, Location(name = "Rathaus", type = 1, stationNumber = 102, remoteId = "A=1@L=102@"), R.id.button_location_as_start).performClick()
        val request = ConnectionStore.getRequestParams()
        assertEquals("Rathaus", request.start!!.name)
        // The old start's alternatives do not carry over to the new start.
        assertEquals(null, request.startAlternatives)
        // The time goes back to now; the search stays one by departure.
        assertEquals(null to true, request.date to request.departureMode)
    }

    @Test
    fun toHereWithAStartSetSearchesTheTripThere() {
        TimetableStandIn.pointAt(server)
        val activity = StartApp.launch() as NavigationActivity
        // start and destination set, the planner searches as it opens and shows the connections
        val overview = toKlinikumFrom(activity, Location(name = "Rathaus", type = 1, stationNumber = 102, remoteId = "A=1@L=102@"))
        assertEquals("Klinikum", overview!!.viewModel.connections.value!!.first().arrivalStop.location.name)
    }

    /** The planner open already (its drawer entry visited), "To here" from the station info searches the trip too. */
    @Test
    fun toHereSearchesInThePlannerOpenAlready() {
        TimetableStandIn.pointAt(server)
        ConnectionStore.setRequestParams(ConnectionRequestParams(null, null, null))
        val activity = StartApp.launch() as NavigationActivity
        activity.menuDelegate.pushStackEntry(de.talnolor.app.menu.navigationactions.ConnectionSearch)
        activity.menuDelegate.pushStackEntry(de.talnolor.app.menu.navigationactions.CombinedConnectionDeparture)
        ShadowLooper.idleMainLooper()
        val overview = toKlinikumFrom(activity, Location(name = "Marktplatz", type = 1, stationNumber = 101, remoteId = "A=1@L=101@"))
        assertEquals("Klinikum", overview?.viewModel?.connections?.value?.first()?.arrivalStop?.location?.name)
    }

    /** A trip's results shown in the planner, a station's "From here" brings up the request screen with the new start. */
    @Test
    fun fromHereAfterASearchShowsThePlannersRequest() {
        TimetableStandIn.pointAt(server)
        val activity = StartApp.launch() as NavigationActivity
        toKlinikumFrom(activity, Location(name = "Marktplatz", type = 1, stationNumber = 101, remoteId = "A=1@L=101@"))
        // another drawer entry (connections and departures) shows the next station's info
        activity.menuDelegate.pushStackEntry(de.talnolor.app.menu.navigationactions.CombinedConnectionDeparture)
        routeButton(activity, Location(name = "Rathaus", type = 1, stationNumber = 102, remoteId = "A=1@L=102@"), R.id.button_location_as_start).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(de.talnolor.ui.planner.screen.ConnectionRequestScreen::class, activity.menuDelegate.activeScreen!!::class)
        assertEquals("Rathaus", ConnectionStore.getRequestParams().start!!.name)
    }

    @Test
    fun asViaFillsThePlannersFirstFreeVia() {
        val activity = StartApp.launch() as NavigationActivity
        val values = AppConfig2::class.java.getDeclaredField("values").apply { isAccessible = true }.get(AppConfig2.instance) as java.util.Properties
        values.setProperty("SHOW_VIA_BUTTON_LOCATION", "true")
        try {
            ConnectionStore.setRequestParams(ConnectionRequestParams(Location(name = "Hafen"), Location(name = "Klinikum"), null))
            routeButton(activity, Location(name = "Rathaus", type = 1, stationNumber = 102, remoteId = "A=1@L=102@"), R.id.button_location_as_via).performClick()
            val request = ConnectionStore.getRequestParams()
            assertEquals(listOf("Rathaus"), request.vias.filterNotNull().map { it.name })
            assertEquals("Hafen" to "Klinikum", request.start!!.name to request.destination!!.name)
        } finally {
            values.remove("SHOW_VIA_BUTTON_LOCATION")
        }
    }

    /** The info screen of Marktplatz, shown in the app on the timetable stand-in. */
    private fun marktplatzInfo(): Pair<NavigationActivity, LocationInfoScreen> {
        TimetableStandIn.pointAt(server)
        val activity = StartApp.launch() as NavigationActivity
        val screen = LocationInfoScreen().apply { location = Location(name = "Marktplatz", type = 1, stationNumber = 101, remoteId = "A=1@L=101@") }
        activity.menuDelegate.showScreen(screen, null, 7)
        ShadowLooper.idleMainLooper()
        return activity to screen
    }

    @Test
    fun stationsLineDisruptionsShow() {
        val (activity, screen) = marktplatzInfo()
        // The station's details (LocDetails) carry its disruption; ChangedObserver kind 1 shows it.
        val container = screen.rootView!!.findViewById<android.view.View>(R.id.location_disruption_container)
        waitFor { container.visibility == android.view.View.VISIBLE }
        val list = screen.rootView!!.findViewById<CustomListView>(R.id.list_location_disruptions)
        val shown = (0 until list.childCount).map { list.getChildAt(it) }.filterIsInstance<TextView>().map { it.text.toString() }
        assertEquals(listOf("Bus 30: Marktplatz stop moved\nBus 30 stops at Rathaus instead until further notice."), shown)
    }

    /** Left for another station's info before its details came, the station's info shows them once back. */
    @Test
    fun stationsDetailsShowAfterComingBack() {
        TimetableStandIn.pointAt(server)
        val activity = StartApp.launch() as NavigationActivity
        val screen = LocationInfoScreen().apply { location = Location(name = "Marktplatz", type = 1, stationNumber = 101, remoteId = "A=1@L=101@") }
        activity.menuDelegate.showScreen(screen, null, 7)
        activity.menuDelegate.showScreen(LocationInfoScreen().apply { location = Location(name = "Rathaus", type = 1, stationNumber = 102, remoteId = "A=1@L=102@") }, null, 7)
        ShadowLooper.idleMainLooper()
        activity.menuDelegate.goBack()
        ShadowLooper.idleMainLooper()
        val container = { screen.rootView!!.findViewById<android.view.View>(R.id.location_disruption_container) }
        waitFor { container().visibility == android.view.View.VISIBLE }
        assertEquals(android.view.View.VISIBLE, container().visibility)
    }

    @Test
    fun stationsFaresButtonOpensItsZonesTariffList() {
        val (activity, screen) = marktplatzInfo()
        // The station's details (LocDetails) carry its zone's fares (trfRes); ChangedObserver kind 1 sets them.
        val button = screen.rootView!!.findViewById<android.widget.Button>(R.id.button_show_tariff_list)
        waitFor { button.visibility == android.view.View.VISIBLE }
        button.performClick()
        ShadowLooper.idleMainLooper()
        val list = (activity.menuDelegate.activeScreen as TariffListScreen).requireView() as androidx.recyclerview.widget.RecyclerView
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1000, android.view.View.MeasureSpec.EXACTLY), android.view.View.MeasureSpec.makeMeasureSpec(1000, android.view.View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 1000)
        assertEquals("Zones A", list.getChildAt(0).findViewById<TextView>(R.id.text_tariff_group_name).text.toString())
    }
}
