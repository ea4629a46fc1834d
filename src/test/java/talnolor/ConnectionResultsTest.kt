package talnolor

import android.content.pm.ShortcutManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.data.Location
import de.talnolor.map.screen.MapScreen
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.spf.R
import de.talnolor.spf.StartApp
import de.talnolor.stubs.TimetableServer
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen
import de.talnolor.ui.view.ConnectionSortButtonsLayout
import de.talnolor.ui.view.ExpandView
import de.talnolor.ui.view.StopLineView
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
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.Properties
import java.util.TimeZone

/** The trip planner's results: the overview screen and the details of a connection, on the stand-in timetable. */
@RunWith(RobolectricTestRunner::class)
class ConnectionResultsTest {
    companion object {
        private lateinit var server: TimetableServer

        @BeforeClass @JvmStatic fun start() { server = TimetableStandIn.start() }

        @AfterClass @JvmStatic fun stop() = TimetableStandIn.stop(server)
    }

    @Before
    fun pointAtStandIn() = TimetableStandIn.pointAt(server)

    private fun station(number: Int, name: String) = Location(name = name, type = 1, stationNumber = number, remoteId = "A=1@L=$number@")

    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (!done() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
        assertTrue(done())
    }

    /** The overview of a search from [from] to [to] at [time] (08:00), shown in the app and loaded. */
    private fun overview(from: Location, to: Location, day: String = "20261216", time: String = "080000", departure: Boolean = true,
                         date: DateTime = HciUtils.parseDateTime(day, time)): Pair<NavigationActivity, ConnectionOverviewFragment> {
        val activity = StartApp.launch() as NavigationActivity
        val params = ConnectionRequestParams(from, to, null).apply { setDate(date, departure) }
        val screen = ConnectionOverviewFragment()
        screen.arguments = ConnectionOverviewFragment.ArgumentsBuilder.createArguments(params, false, false, null, false, false)
        activity.menuDelegate.showScreen(screen, null, 7)
        waitFor { screen.viewModel.loading.value == false && rows(screen).isNotEmpty() }
        return activity to screen
    }

    /** The details of the first connection of the overview from [from] to [to]. */
    private fun details(from: Location, to: Location): Triple<NavigationActivity, ConnectionOverviewFragment, ConnectionDetailsScreen> {
        val (activity, screen) = overview(from, to)
        list(screen).getChildAt(1).performClick()
        ShadowLooper.idleMainLooper()
        return Triple(activity, screen, activity.menuDelegate.activeScreen as ConnectionDetailsScreen)
    }

    private fun list(screen: ConnectionOverviewFragment) = screen.requireView().findViewById<RecyclerView>(R.id.list_connection)

    private fun rows(screen: ConnectionOverviewFragment): List<String> {
        val list = list(screen)
        list.measure(0, 0)
        list.layout(0, 0, 1080, 5000)
        // A connection row: its times (StopTimeBinder) and its summary, e.g. "8:05 AM – 8:13 AM 8 min · 0 changes · U1".
        return (0 until list.childCount).map { StartApp.visibleTexts(list.getChildAt(it)).joinToString(" ") }
    }

    @Test
    fun overviewListsPagesSortsAndRefreshes() {
        val (_, screen) = overview(station(102, "Rathaus"), station(121, "Klinikum"))
        // The U1 every 10 minutes, three a page, with earlier and later to ask for.
        assertEquals(listOf("Earlier connections", "Later connections"), rows(screen).filter { !it[0].isDigit() })
        assertEquals(listOf("8:05 AM", "8:15 AM", "8:25 AM"), rows(screen).filter { it[0].isDigit() }.map { it.substringBefore(" –") })
        assertTrue(rows(screen)[1].endsWith("8 min · 0 changes · U1"))
        list(screen).getChildAt(rows(screen).size - 1).performClick()
        // While the later ones load, the rows take no clicks (GroupStateObserver -> FlagUpdateLambda).
        rows(screen)
        assertFalse(list(screen).getChildAt(1).isEnabled)
        waitFor { rows(screen).count { it[0].isDigit() } == 6 }
        assertTrue(list(screen).getChildAt(1).isEnabled)
        // Earlier ones come before them, three more from 7:35.
        list(screen).getChildAt(0).performClick()
        waitFor { rows(screen).count { it[0].isDigit() } == 9 }
        assertEquals("7:35 AM", rows(screen).first { it[0].isDigit() }.substringBefore(" –"))
        // A pull to refresh starts over with the first page.
        BufferedRefreshListener(screen.requireView().findViewById(R.id.swipe_refresh), screen).onRefresh()
        waitFor { screen.viewModel.loading.value == false && rows(screen).count { it[0].isDigit() } == 3 }
    }

    @Test
    fun arrivalTimeIsMarkedInTheHeader() {
        // The last three U1 arriving by 8:30 (8:03, 8:13, 8:23), under a header that names the time the arrival.
        val (_, screen) = overview(station(102, "Rathaus"), station(121, "Klinikum"), time = "083000", departure = false)
        assertEquals("7:55 AM", rows(screen)[1].substringBefore(" –"))
        val header = screen.requireView().findViewById<TextView>(R.id.connection_overview_summary_header).text.toString()
        assertTrue(header, header.endsWith("Arrival Wed, 12/16 8:30 AM"))
    }

    @Test
    fun tariffLinkOfARowOpensItsShop() {
        val (activity, screen) = overview(station(102, "Rathaus"), station(121, "Klinikum"))
        // A connection whose tariff key is a web address: its row shows the tariff link (ActionClickListener2 kind 9).
        val holder = list(screen).getChildViewHolder(list(screen).getChildAt(1)) as ConnectionAdapter.ConnectionHolder
        (holder.getBoundItem() as ConnectionAdapter.ConnectionEntry).connection.tariff = Tariff(tariffKey = "http://localhost:8080/shop/u1")
        list(screen).adapter!!.notifyDataSetChanged()
        rows(screen)
        val link = list(screen).getChildAt(1).findViewById<TextView>(R.id.text_connection_tariff_link)
        assertEquals(View.VISIBLE, link.visibility)
        assertEquals(View.GONE, list(screen).getChildAt(2).findViewById<View>(R.id.text_connection_tariff_link).visibility)
        link.performClick()
        assertEquals("http://localhost:8080/shop/u1", org.robolectric.Shadows.shadowOf(activity).nextStartedActivity.dataString)
    }

    @Test
    fun sortByDurationPutsTheFastestFirst() {
        val (_, screen) = overview(station(111, "Messe"), station(112, "Ostbahnhof"))
        val byDeparture = rows(screen).filter { it[0].isDigit() }
        // The overview's sort dropdown (configured) offers the modes; duration is the third.
        val spinner = screen.requireView().findViewById<android.widget.Spinner>(R.id.spinner_selected_sort_variant)
        assertEquals(4, spinner.count)
        spinner.setSelection(2)
        ShadowLooper.idleMainLooper()
        val byDuration = rows(screen).filter { it[0].isDigit() }
        val minutes = byDuration.map { Regex("(\\d+) min").find(it)!!.groupValues[1].toInt() }
        assertEquals(minutes.sorted(), minutes)
        assertTrue(byDuration != byDeparture)
        assertEquals(byDeparture.sorted(), byDuration.sorted())
    }

    @Test
    fun sortButtonsSortByTheirMode() {
        // Set up for buttons (four modes, up to four buttons): a tap on the third sorts by duration.
        val values = AppConfig2::class.java.getDeclaredField("values").apply { isAccessible = true }.get(AppConfig2.instance) as Properties
        values.setProperty("OVERVIEW_SORT_LAYOUT_MODE", "BUTTONS")
        values.setProperty("OVERVIEW_SORT_MAX_BUTTONS_COUNT", "4")
        val (_, screen) = overview(station(111, "Messe"), station(112, "Ostbahnhof"))
        fun find(view: View): ConnectionSortButtonsLayout? = view as? ConnectionSortButtonsLayout
            ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it)) } }
        val buttons = find(screen.requireView())!!
        assertEquals(4, buttons.childCount)
        buttons.getChildAt(2).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(screen.viewModel.sortState.options[2].type, screen.viewModel.sortModes().value)
        assertTrue((buttons.getChildAt(2) as android.widget.ToggleButton).isChecked)
        val minutes = rows(screen).filter { it[0].isDigit() }.map { Regex("(\\d+) min").find(it)!!.groupValues[1].toInt() }
        assertEquals(minutes.sorted(), minutes)
    }

    @Test
    fun tripFromAnAddressWalksToTheStop() {
        // An address 132 m from Rathaus (2 minutes' walk), its only stop that near.
        val address = Location(name = "Rathausgasse 3", type = 2, geoPoint = de.talnolor.data.GeoPoint(50.111, 8.671))
        val (activity, screen) = overview(address, station(121, "Klinikum"))
        // The U1 at 8:05; the walk before it gives the connection's departure as the row's info.
        assertEquals("8:05 AM 8:03 AM – 8:13 AM", rows(screen).first { it[0].isDigit() }.substringBefore(" 10 min"))
        list(screen).getChildAt(1).performClick()
        ShadowLooper.idleMainLooper()
        val details = activity.menuDelegate.activeScreen as ConnectionDetailsScreen
        val texts = StartApp.visibleTexts(details.requireView())
        assertTrue(texts.toString(), texts.containsAll(listOf("Rathausgasse 3", "8:03 AM", "Walk 2 min 132 m", "Rathaus", "U1 → Südfriedhof")))
    }

    @Test
    fun navigateFromTheDetailsShowsTheStartCardOnTheMap() {
        // Tomorrow's connection: guidance starts only along one that is not over.
        val tomorrow = java.time.LocalDate.now().plusDays(1).format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE)
        val (activity, screen) = overview(station(104, "Universität"), station(113, "Hafen"), tomorrow)
        list(screen).getChildAt(1).performClick()
        ShadowLooper.idleMainLooper()
        val details = activity.menuDelegate.activeScreen as ConnectionDetailsScreen
        // The header's navigate action (DispatchingListener.bindConnectionDetails) starts guidance on the map.
        details.requireView().findViewById<View>(R.id.view_connection_header).performClick()
        ShadowLooper.idleMainLooper()
        val map = activity.menuDelegate.activeScreen as MapScreen
        map.requireView().measure(0, 0)
        map.requireView().layout(0, 0, 1080, 1920)
        ShadowLooper.idleMainLooper()
        val card = map.childFragmentManager.fragments.filterIsInstance<NavigateSwipeCardFragment>().single()
        assertEquals("Universität", card.requireView().findViewById<TextView>(R.id.text_navigate_card_location).text.toString())
    }

    @Test
    fun aCancelledRideHasAGapForItsLineInTheDetails() {
        // The S2 from Hafen at 5:10 is cancelled every day (the stand-in timetable's X line); it comes first at 5:00.
        val (activity, screen) = overview(station(113, "Hafen"), station(110, "Westend"), time = "050000")
        list(screen).getChildAt(1).performClick()
        ShadowLooper.idleMainLooper()
        val details = activity.menuDelegate.activeScreen as ConnectionDetailsScreen
        fun stopRows(view: View): List<StopLineView> =
            if (view is StopLineView) listOf(view) else if (view is ViewGroup) (0 until view.childCount).flatMap { stopRows(view.getChildAt(it)) } else emptyList()
        val rows = stopRows(details.requireView())
        assertTrue(rows.map { StartApp.visibleTexts(it) }.toString(), rows.any { StartApp.visibleTexts(it) == listOf("5:10 AM cancelled", "Hafen") })
        // No row draws a piece of the ride's line (CancelledJourneyResources: GAP).
        var lines = 0
        val canvas = object : android.graphics.Canvas() {
            override fun drawLine(startX: Float, startY: Float, stopX: Float, stopY: Float, paint: android.graphics.Paint) { lines++ }
        }
        rows.forEach { it.perlView.draw(canvas) }
        assertEquals(0, lines)
    }

    @Test
    fun detailsFaresOpenTheConnectionsTariffList() {
        // a longer trip, through three zones, has other fares than one in a single zone
        val longer = StartApp.visibleTexts(details(station(104, "Universität"), station(113, "Hafen")).third.requireView().findViewById(R.id.layout_connection_tariff))
        val (activity, _, details) = details(station(102, "Rathaus"), station(121, "Klinikum"))
        val fares = details.requireView().findViewById<android.view.ViewGroup>(R.id.layout_connection_tariff)
        assertTrue(longer.toString(), longer.any { it.contains("€") } && StartApp.visibleTexts(fares) != longer)
        val box = fares.getChildAt(0) as de.talnolor.tariff.TariffInfoBoxView
        assertTrue(box.getButton().isShown)
        box.getButton().performClick()
        ShadowLooper.idleMainLooper()
        val tariffs = activity.menuDelegate.activeScreen as TariffListScreen
        assertTrue(StartApp.visibleTexts(tariffs.requireView()).toString(), StartApp.visibleTexts(tariffs.requireView()).any { it.contains("€") })
    }

    /** A ride with no stop between its departure and arrival offers no button to show its stops. */
    @Test
    fun rideWithoutStopsBetweenHasNoStopsButton() {
        val (_, _, details) = details(station(104, "Universität"), station(103, "Nordpark"))
        val sections = details.requireView().findViewById<android.view.ViewGroup>(R.id.layout_connection_sections)
        val ride = (0 until sections.childCount).map { sections.getChildAt(it) }.filterIsInstance<ExpandView>().first().content as JourneySectionContent
        assertEquals(View.GONE, ride.headerView.rightCommandButton!!.visibility)
    }

    @Test
    fun detailsShowSectionsStopsAndReload() {
        val (activity, screen, details) = details(station(104, "Universität"), station(113, "Hafen"))
        val view = details.requireView()
        fun texts() = StartApp.visibleTexts(view)
        // U1 to the main station, a change, then the S2 (the details adapter's rows); the stops between are collapsed.
        assertTrue(texts().toString(), texts().containsAll(listOf("U1 → Südfriedhof", "S2 → Hafen", "8:00 AM", "Universität", "8:24 AM", "Hafen")))
        assertTrue(texts().contains("Change at Talstadt Hauptbahnhof (6 min)"))
        val sections = view.findViewById<android.view.ViewGroup>(R.id.layout_connection_sections)
        val ride = (0 until sections.childCount).map { sections.getChildAt(it) }.filterIsInstance<ExpandView>().first().content as JourneySectionContent
        val between = (ride.bodyView as android.view.ViewGroup).childCount
        assertTrue(between > 0)
        val before = texts().size
        ride.headerView.rightCommandButton!!.performClick()
        // Each stop between is a stop row in the ride's line (LineViewFactory): its time and its name.
        val stopRow = (ride.bodyView as android.view.ViewGroup).getChildAt(0) as StopLineView
        assertTrue(StartApp.visibleTexts(stopRow).let { it.size == 2 && it[0].matches(Regex("\\d+:\\d\\d [AP]M")) })
        assertEquals(before + 2 * between, texts().size)
        // Computed again on the server, the connection stays the same.
        val checksum = details.connection!!.checksum
        details.reload()
        waitFor { !details.inProgress }
        assertEquals(checksum, details.connection!!.checksum)
        // The map action shows the route on a map screen.
        details.menuActions.first { it.titleResId == R.string.haf_show_map }.execute()
        val map = activity.menuDelegate.activeScreen as MapScreen
        waitFor { MapViewModel.forScreen(activity, map).routeData.value != null }
        // Back on the overview, its search goes on: later connections still come.
        activity.menuDelegate.goBack()
        activity.menuDelegate.goBack()
        val shown = rows(screen).count { it[0].isDigit() }
        list(screen).getChildAt(rows(screen).size - 1).performClick()
        waitFor { rows(screen).count { it[0].isDigit() } > shown }
    }

    /** Earlier than the first run of the day: the evening before's connections come before it. */
    @Test
    fun earlierThanTheFirstRunGivesTheEveningBefore() {
        val (_, screen) = overview(station(102, "Rathaus"), station(121, "Klinikum"), time = "050000")
        list(screen).getChildAt(0).performClick()
        waitFor { rows(screen).count { it[0].isDigit() } == 6 }
        assertEquals("11:15 PM", rows(screen).first { it[0].isDigit() }.substringBefore(" –"))
    }

    /** On the day the clocks go forward, a search at 10:00 (as the time dialog sets it) lists the runs from 10:00 (they came from 9:00). */
    @Test
    fun onTheDayTheClocksChangeTheSearchAsksForItsTime() {
        val zone = TimeZone.getDefault()
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"))
        try {
            val tenOClock = DateTime(GregorianCalendar(2027, Calendar.MARCH, 28, 10, 0).timeInMillis)
            val (_, screen) = overview(station(102, "Rathaus"), station(121, "Klinikum"), date = tenOClock)
            assertEquals("10:05 AM", rows(screen).first { it[0].isDigit() }.substringBefore(" –"))
        } finally {
            TimeZone.setDefault(zone)
        }
    }

    /** Every product unchecked in the options: the overview tells what the server answered (no connection), not a generic failure. */
    @Test
    fun noProductTellsTheServersAnswer() {
        val activity = StartApp.launch() as NavigationActivity
        val params = ConnectionRequestParams(station(102, "Rathaus"), station(121, "Klinikum"), HciUtils.parseDateTime("20261216", "080000")).apply { setProducts("-177") }
        val screen = ConnectionOverviewFragment()
        screen.arguments = ConnectionOverviewFragment.ArgumentsBuilder.createArguments(params, false, false, null, false, false)
        activity.menuDelegate.showScreen(screen, null, 7)
        waitFor { org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null }
        assertEquals("The timetable server reports an error: no connection found", org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun detailsShowTheRidesLineDisruption() {
        // The Bus 30 from Messe calls at Marktplatz, whose stop the bus does not serve for now.
        val (_, _, details) = details(station(111, "Messe"), station(101, "Marktplatz"))
        val messages = details.requireView().findViewById<ViewGroup>(R.id.layout_connection_messages)
        waitFor { messages.childCount > 0 }
        assertEquals(listOf("Bus 30: Marktplatz stop moved: Bus 30 stops at Rathaus instead until further notice."), StartApp.visibleTexts(messages))
    }

    @Test
    fun overviewMenuPinsAShortcutThatOpensItsTrip() {
        val values = AppConfig2::class.java.getDeclaredField("values").apply { isAccessible = true }.get(AppConfig2.instance) as Properties
        values.setProperty("HOMESCREEN_SHORTCUT", "true")
        // A trip for now (no fixed time) offers the shortcut in the overview's menu.
        val activity = StartApp.launch() as NavigationActivity
        val screen = ConnectionOverviewFragment()
        screen.arguments = ConnectionOverviewFragment.ArgumentsBuilder.createArguments(
            ConnectionRequestParams(station(102, "Rathaus"), station(121, "Klinikum"), null), false, false, null, false, false)
        activity.menuDelegate.showScreen(screen, null, 7)
        ShadowLooper.idleMainLooper()
        screen.menuActions.single { it.titleResId == R.string.haf_shortcut_menu_item }.execute()
        val pinned = RuntimeEnvironment.getApplication().getSystemService(ShortcutManager::class.java).pinnedShortcuts.single()
        // tapped, the shortcut starts the app with the overview of its trip
        val started = StartApp.launch(pinned.intent) as NavigationActivity
        val opened = started.menuDelegate.activeScreen as ConnectionOverviewFragment
        waitFor { opened.viewModel.connections.value?.isNotEmpty() == true }
        val first = opened.viewModel.connections.value!!.first()
        assertEquals("Rathaus" to "Klinikum", first.departureStop.location.name to first.arrivalStop.location.name)
    }
}
