package talnolor

import android.app.AlertDialog
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.DatePicker
import android.widget.ListView
import android.widget.TextView
import de.talnolor.app.menu.NavigationActionProvider
import de.talnolor.app.menu.navigationactions.MyTrain
import de.talnolor.app.menu.navigationactions.TrainSearch
import de.talnolor.data.Location
import de.talnolor.spf.StartApp
import de.talnolor.stubs.TimetableServer
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.fakes.RoboMenu
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper
import java.util.Calendar
import java.util.Properties

/** The train search of the drawer against the timetable stand-in's JourneyMatch. */
@RunWith(RobolectricTestRunner::class)
class TrainSearchTest {
    companion object {
        private lateinit var server: TimetableServer

        @BeforeClass @JvmStatic fun start() { server = TimetableStandIn.start() }

        @AfterClass @JvmStatic fun stop() = TimetableStandIn.stop(server)
    }

    private val values get() = AppConfig2::class.java.getDeclaredField("values").apply { isAccessible = true }.get(AppConfig2.instance) as Properties

    @After
    fun reset() {
        values.remove("TRAININFO_SHOW_TAKE_AS_MY_TRAIN")
        values.remove("PREVENT_STATIONTABLE_CALL")
        MyTrainStore.journey = null
    }

    private fun <T> waitFor(value: () -> T?): T {
        for (i in 0 until 500) {
            ShadowLooper.idleMainLooper()
            value()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("nothing came")
    }

    private fun open(): Pair<NavigationActivity, TrainSearchScreen> {
        TimetableStandIn.pointAt(server)
        val activity = StartApp.launch() as NavigationActivity
        assertSame(TrainSearch, NavigationActionProvider.getAction("trainsearch"))
        activity.menuDelegate.pushStackEntry(TrainSearch)
        ShadowLooper.idleMainLooper()
        return Pair(activity, activity.menuDelegate.activeScreen as TrainSearchScreen)
    }

    /** Searches the train [name] at [station] (its number) from [date] [time] on. */
    private fun search(screen: TrainSearchScreen, station: String, number: Int, date: String, time: String, name: String) {
        screen.request.location = Location(name = station, type = 1, stationNumber = number, remoteId = "A=1@L=$number@")
        screen.request.date = HciUtils.parseDateTime(date, time)
        screen.nameInput.setText(name)
        screen.search()
    }

    /** The search's list once the trains found are in it. */
    private fun found(screen: TrainSearchScreen): ListView {
        val list = viewsUnder(screen.requireView(), ListView::class.java).single()
        waitFor { list.adapter.count.takeIf { it > 0 } }
        return list
    }

    private fun details(activity: NavigationActivity): List<String> = waitFor {
        (activity.menuDelegate.activeScreen as? JourneyDetailsScreen)?.childFragmentManager?.fragments
            ?.filterIsInstance<ErrorFragment>()?.singleOrNull()?.rows?.takeIf { it.isNotEmpty() }
    }.map { it.substring(7) }

    @Test
    fun foundTrainsAreListedAndOpenTheirStops() {
        val (activity, screen) = open()
        // the U1 runs calling at Rathaus from 08:00 on, both ways every 10 minutes
        search(screen, "Rathaus", 102, "20261216", "080000", "u1")
        val list = found(screen)
        assertEquals(20, list.adapter.count)
        assertEquals("08:00  U1  Südfriedhof \u2192 Universität", list.adapter.getItem(0))
        list.performItemClick(null, 0, 0)
        assertEquals(listOf("Südfriedhof", "Klinikum", "Talstadt Hauptbahnhof", "Marktplatz", "Rathaus", "Nordpark", "Universität"), details(activity))
        // The menu items take their actions' state (TaskRunnable2 kind 5): the list action hides while the list shows.
        val menu = RoboMenu(activity)
        activity.menuDelegate.activeScreen.onCreateOptionsMenu(menu, activity.menuInflater)
        val listItem = (0 until menu.size()).map { menu.getItem(it) }.single { it.title == "Show list" }
        assertTrue(!listItem.isVisible)
        // its stops are there, so it offers the map too, as the same screen from a board does
        assertTrue((0 until menu.size()).map { menu.getItem(it) }.single { it.title == "Show map" }.isVisible)
    }

    /** Back from a found train's stops, the search lists the trains found still. */
    @Test
    fun backFromATrainsStopsListsTheTrainsStill() {
        val (activity, screen) = open()
        search(screen, "Rathaus", 102, "20261216", "080000", "u1")
        val list = found(screen)
        list.performItemClick(null, 2, 0)
        details(activity)
        activity.onBackPressed()
        ShadowLooper.idleMainLooper()
        val shown = viewsUnder((activity.menuDelegate.activeScreen as TrainSearchScreen).requireView(), ListView::class.java).single()
        assertEquals(listOf(20, "08:10  U1  Südfriedhof \u2192 Universität"), listOf(shown.adapter.count, shown.adapter.getItem(2)))
    }

    @Test
    fun justAfterMidnightTheDayBeforesLastRunAtTheStationIsFound() {
        val (_, screen) = open()
        // the last S2 from Hafen (23:50) calls at Messe at 00:01; the next day's first at 05:13
        search(screen, "Messe", 111, "20261217", "000000", "S2")
        val list = found(screen)
        assertEquals("00:01  S2  Hafen \u2192 Westend", list.adapter.getItem(0))
    }

    /** Turned (the activity recreated), the search shows its train and lists the found journeys at its station still. */
    @Test
    fun turnedSearchListsItsTrainsAtItsStationStill() {
        val (activity, screen) = open()
        search(screen, "Rathaus", 102, "20261216", "080000", "u1")
        waitFor { screen.journeys.takeIf { it.isNotEmpty() } }
        val recreated = StartApp.recreate(activity) as NavigationActivity
        ShadowLooper.idleMainLooper()
        val turned = recreated.menuDelegate.activeScreen as TrainSearchScreen
        val list = viewsUnder(turned.requireView(), ListView::class.java).single()
        assertEquals(listOf("u1", "Rathaus"), listOf(turned.nameInput.text.toString(), turned.stationButton.text.toString()))
        assertEquals("08:00  U1  Südfriedhof \u2192 Universität", list.adapter.getItem(0))
    }

    /** On the 31st, a day of a shorter month chosen for the search is that day (it came out in the month after). */
    @Test
    fun aDayChosenInAShorterMonthIsThatDay() {
        val (_, screen) = open()
        screen.request.date = HciUtils.parseDateTime("20270331", "080000")
        screen.dateButton.performClick()
        ShadowLooper.idleMainLooper()
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        viewsUnder(dialog.window!!.decorView, DatePicker::class.java).single().updateDate(2027, Calendar.APRIL, 1)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals("2027-04-01T08:00:00", screen.request.date.toString())
    }

    /** The last bus back from Ostbahnhof (22:12 at Messe) taken as my train: the my-train screen, its stops loaded. */
    private fun takenTrain(): Pair<NavigationActivity, MyTrainScreen> {
        val (activity, screen) = open()
        values.setProperty("TRAININFO_SHOW_TAKE_AS_MY_TRAIN", "1")
        // the last bus back from Ostbahnhof, the only match at Messe after 22:05
        search(screen, "Messe", 111, "20261216", "220500", "Bus 30")
        details(activity)
        // The journey's "take as my train" button (ClickDispatcher kind 23) leaves the details for the my-train screen.
        val take = activity.menuDelegate.activeScreen.requireView().findViewById<android.view.View>(de.talnolor.spf.R.id.button_journey_details_take_as_my_train)
        assertTrue(take.isShown)
        take.performClick()
        ShadowLooper.idleMainLooper()
        val myTrain = activity.menuDelegate.activeScreen as MyTrainScreen
        assertEquals(listOf("Ostbahnhof", "Marktplatz", "Messe"), details(activity))
        return activity to myTrain
    }

    /** Picks [action] in the action menu (long click) of my train's stop Marktplatz. */
    private fun stopAction(activity: NavigationActivity, myTrain: MyTrainScreen, action: Int) {
        val stops = myTrain.childFragmentManager.fragments.filterIsInstance<ErrorFragment>().single().requireView() as ListView
        stops.onItemLongClickListener.onItemLongClick(stops, stops.getChildAt(1), 1, 0)
        ShadowLooper.idleMainLooper()
        val menu = org.robolectric.Shadows.shadowOf(activity.application).latestPopupWindow.contentView as ListView
        val items = (0 until menu.adapter.count).map { menu.adapter.getItem(it).toString() }
        menu.performItemClick(null, items.indexOf(activity.getString(action)), 0)
    }

    @Test
    fun myTrainShowsTheTakenJourneysStops() {
        val (activity, myTrain) = takenTrain()
        // A stop's action menu (long click): its departures open the stop's station board.
        stopAction(activity, myTrain, de.talnolor.spf.R.string.haf_mytrain_show_departure)
        ShadowLooper.idleMainLooper()
        assertEquals("Marktplatz", (activity.menuDelegate.activeScreen as StationTableOverviewScreen).request.location?.name)
        activity.menuDelegate.goBack()
        // The drawer's "My train" shows it again from the store.
        assertSame(MyTrain, NavigationActionProvider.getAction("mytrain"))
        activity.menuDelegate.pushStackEntry(TrainSearch)
        activity.menuDelegate.pushStackEntry(MyTrain)
        ShadowLooper.idleMainLooper()
        assertTrue(activity.menuDelegate.activeScreen is MyTrainScreen)
        assertEquals("Messe", details(activity).last())
    }

    /** My train is still my train after the app's process ended: a new start's drawer entry shows its stops. */
    @Test
    fun myTrainOutlivesTheProcess() {
        takenTrain()
        StartApp.closeLaunched()
        // a new process: what MyTrainStore held in memory is gone
        MyTrainStore::class.java.declaredFields.filter { it.name == "journey" }.forEach { it.isAccessible = true; it.set(null, null) }
        val again = StartApp.launch() as NavigationActivity
        again.menuDelegate.pushStackEntry(MyTrain)
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("Ostbahnhof", "Marktplatz", "Messe"), details(again))
    }

    @Test
    fun myTrainUsedAsDepartureIsThePlannersStart() {
        val (activity, myTrain) = takenTrain()
        val use = myTrain.requireView().findViewById<android.view.View>(de.talnolor.spf.R.id.button_my_train_use_as_departure)
        assertTrue(use.isShown)
        use.performClick()
        assertThePlannerStartsAt(activity, "Ostbahnhof")
    }

    @Test
    fun withoutBoardsAStopOfMyTrainOffersItsInfo() {
        val (activity, myTrain) = takenTrain()
        values.setProperty("PREVENT_STATIONTABLE_CALL", "true")
        stopAction(activity, myTrain, de.talnolor.spf.R.string.haf_mytrain_show_info)
        ShadowLooper.idleMainLooper()
        assertEquals("Marktplatz", (activity.menuDelegate.activeScreen as LocationInfoScreen).location?.name)
    }

    @Test
    fun aStopOfMyTrainTakenAsStartIsThePlannersStart() {
        val (activity, myTrain) = takenTrain()
        stopAction(activity, myTrain, de.talnolor.spf.R.string.haf_mytrain_take_as_start)
        assertThePlannerStartsAt(activity, "Marktplatz")
    }

    /** The planner is shown, its start [name]. */
    private fun assertThePlannerStartsAt(activity: NavigationActivity, name: String) {
        ShadowLooper.idleMainLooper()
        assertEquals(name, ConnectionStore.getRequestParams().start?.name)
        assertTrue(activity.menuDelegate.activeScreen is de.talnolor.ui.planner.screen.ConnectionRequestScreen)
    }

    @Test
    fun theOnlyMatchOpensRightAwayAndNoMatchSaysSo() {
        val (activity, screen) = open()
        screen.request.date = HciUtils.parseDateTime("20261216", "220500")
        screen.nameInput.setText("Bus 31")
        screen.search()
        waitFor { screen.messageText.text.toString().takeIf { it.isNotEmpty() } }
        assertEquals("No trains found.", screen.messageText.text.toString())
        // after 22:05 only the last bus back from Ostbahnhof calls at Messe (22:12)
        screen.request.location = Location(name = "Messe", type = 1, stationNumber = 111, remoteId = "A=1@L=111@")
        screen.nameInput.setText("Bus 30")
        screen.search()
        assertEquals(listOf("Ostbahnhof", "Marktplatz", "Messe"), details(activity))
    }

    @Test
    fun theStationFieldTakesTheStationFromTheLocationSearch() {
        val (activity, screen) = open()
        screen.stationButton.performClick()
        ShadowLooper.idleMainLooper()
        val search = activity.menuDelegate.activeScreen as LocationSearchFragment
        search.searchInput.setText("Rathaus")
        search.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        waitFor { search.results.takeIf { it.isNotEmpty() } }
        (0 until (search.requireView() as ViewGroup).childCount).map { (search.requireView() as ViewGroup).getChildAt(it) }
            .filterIsInstance<ListView>().single().performItemClick(null, 0, 0)
        ShadowLooper.idleMainLooper()
        assertSame(screen, activity.menuDelegate.activeScreen)
        assertEquals("Rathaus", screen.request.location?.name)
        assertEquals("Rathaus", screen.stationButton.text.toString())
    }
}
