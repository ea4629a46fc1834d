/*
 * Drives the trip planner on a launched NavigationActivity. It covers start and destination picked
 * in the location search, a search and its overview, the combined planner and board tabs, swapping
 * direction, the via dot on the header icon, the current-position button with and without
 * permission, the time and now buttons, the history tabs and quick destinations. Several steps
 * recreate the activity. The tests share ConnectionStore's request, History and the class-wide
 * timetable server, so most first blank the request, and those that search first point the app at
 * the server. Background work is awaited by loops of up to 500 rounds that sleep 20 ms and idle
 * the main looper (about 10 s). A loop that runs out fails nothing itself; the assertion after it
 * does.
 */
package talnolor

import android.Manifest
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ListView
import de.talnolor.app.menu.navigationactions.CombinedConnectionDeparture
import de.talnolor.app.menu.navigationactions.ConnectionSearch
import de.talnolor.data.Location
import de.talnolor.data.history.History
import de.talnolor.data.history.SmartLocation
import de.talnolor.ui.history.view.ConnectionRequestHistoryItemView
import de.talnolor.spf.R
import de.talnolor.spf.StartApp
import de.talnolor.utils.LocationUtils
import de.talnolor.stubs.TimetableServer
import de.talnolor.ui.planner.screen.ConnectionRequestScreen
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import android.graphics.Bitmap
import android.graphics.Canvas
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** The trip planner from the drawer: start and destination from the location search, search, the overview. */
@RunWith(RobolectricTestRunner::class)
class PlannerTest {
    companion object {
        private lateinit var server: TimetableServer

        @BeforeClass @JvmStatic fun start() { server = TimetableStandIn.start() }

        /**
         * Stops the server once, after every test of the class has run.
         */
        @AfterClass @JvmStatic fun stop() = TimetableStandIn.stop(server)
    }

    /**
     * Collects every ListView in the tree below view, depth-first, view itself included. A
     * ListView found is not searched further.
     */
    private fun lists(view: View): List<ListView> = when (view) {
        is ListView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { lists(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Taps the field with id field on the current request screen, searches text in the location
     * search, picks the first result and checks that the same request screen object is on top
     * again. With turned set, the activity is recreated while the search is shown, and the rest
     * runs on the new activity.
     */
    private fun pick(activity: NavigationActivity, field: Int, text: String, turned: Boolean = false) {
        val request = activity.menuDelegate.activeScreen!!
        request.requireView().findViewById<View>(field).performClick()
        ShadowLooper.idleMainLooper()
        // turned (the activity recreated) while the search is shown
        val shown = if (turned) StartApp.recreate(activity) as NavigationActivity else activity
        val search = shown.menuDelegate.activeScreen as LocationSearchFragment
        search.searchInput.setText(text)
        search.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        for (i in 0 until 500) if (search.results.isEmpty()) { Thread.sleep(20); ShadowLooper.idleMainLooper() }
        // Position 0 is taken, so the first result of the single ListView becomes the location.
        lists(search.requireView()).single().performItemClick(null, 0, 0)
        ShadowLooper.idleMainLooper()
        // === checks identity, so the screen on top must be the very object captured before the
        // tap, not just another request screen.
        assertTrue(shown.menuDelegate.activeScreen === request)
    }

    /** Turned while the location search is shown, the location picked there becomes the start. */
    @Test
    fun locationPickedAfterTurningBecomesTheStart() {
        TimetableStandIn.pointAt(server)
        ConnectionStore.setRequestParams(ConnectionRequestParams(null, null, null))
        val activity = StartApp.launch() as NavigationActivity
        activity.menuDelegate.pushStackEntry(ConnectionSearch)
        ShadowLooper.idleMainLooper()
        // turned = true recreates the activity while the location search is up, before the search
        // is typed.
        pick(activity, R.id.input_start, "Rathaus", turned = true)
        assertEquals("Rathaus", ConnectionStore.getRequestParams().start?.name)
    }

    @Test
    fun drawerPlannerSearchesTheChosenTrip() {
        TimetableStandIn.pointAt(server)
        ConnectionStore.setRequestParams(ConnectionRequestParams(null, null, null))
        val activity = StartApp.launch() as NavigationActivity
        activity.menuDelegate.pushStackEntry(ConnectionSearch)
        ShadowLooper.idleMainLooper()
        assertTrue(activity.menuDelegate.activeScreen is ConnectionRequestScreen)
        pick(activity, R.id.input_start, "Rathaus")
        pick(activity, R.id.input_target, "Klinikum")
        assertEquals("Rathaus" to "Klinikum", ConnectionStore.getRequestParams().let { it.start?.name to it.destination?.name })
        // The search button is a ViewGroup; its first child receives the click.
        activity.menuDelegate.activeScreen!!.requireView().findViewById<ViewGroup>(R.id.button_search).getChildAt(0).performClick()
        var overview: ConnectionOverviewFragment? = null
        // Polls until the overview is on top and its connections are non-empty. If the overview
        // never appears, overview stays null and the !! below throws.
        for (i in 0 until 500) {
            overview = activity.menuDelegate.activeScreen as? ConnectionOverviewFragment
            if (overview?.viewModel?.connections?.value?.isNotEmpty() == true) break
            Thread.sleep(20); ShadowLooper.idleMainLooper()
        }
        val first = overview!!.viewModel.connections.value!!.first()
        assertEquals("Rathaus", first.departureStop.location.name)
        assertEquals("Klinikum", first.arrivalStop.location.name)
    }

    @Test
    fun drawerCombinedEntryShowsThePlannerThenTheBoardAsTabs() {
        val activity = StartApp.launch() as NavigationActivity
        activity.menuDelegate.pushStackEntry(CombinedConnectionDeparture)
        ShadowLooper.idleMainLooper()
        val combined = activity.menuDelegate.activeScreen as ConfigFragment
        // Destructuring takes the first two tab screens: the planner, then the board. Further tabs
        // are ignored, and fewer than two throw.
        val (planner, board) = combined.tabItems().map { it.screen }
        assertTrue(planner is ConnectionRequestScreen && planner.view != null)
        // showTab(1) selects the board tab, after which its view exists.
        combined.showTab(1)
        ShadowLooper.idleMainLooper()
        assertTrue(board is SwitchController && board.view != null)
        // back from a screen above (e.g. a location search), the tabs are shown again, on the board tab selected before
        activity.menuDelegate.showScreen(SettingsScreen(), null, 7)
        ShadowLooper.idleMainLooper()
        activity.menuDelegate.goBack()
        ShadowLooper.idleMainLooper()
        assertTrue(combined.isResumed && board.isResumed)
        // turned (the activity recreated), the tabs' screen lists each of the planner's menu actions once
        val recreated = StartApp.recreate(activity)
        ShadowLooper.idleMainLooper()
        assertEachMenuActionOnce(recreated)
    }

    @Test
    fun combinedEntryReopensOnTheTabLastSelected() {
        val activity = StartApp.launch() as NavigationActivity
        activity.menuDelegate.pushStackEntry(CombinedConnectionDeparture)
        ShadowLooper.idleMainLooper()
        (activity.menuDelegate.activeScreen as ConfigFragment).showTab(1)
        // Reads the current page of the ViewPager2 with id tabhost_history on the active screen.
        fun shownTab(shown: NavigationActivity) =
            shown.menuDelegate.activeScreen!!.requireView().findViewById<androidx.viewpager2.widget.ViewPager2>(R.id.tabhost_history).currentItem
        // turned (the activity recreated), the board tab is shown again
        val turned = StartApp.recreate(activity) as NavigationActivity
        ShadowLooper.idleMainLooper()
        assertEquals(1, shownTab(turned))
        // closed, the app started again and the entry opened anew: the board tab again
        StartApp.closeLaunched()
        val again = StartApp.launch() as NavigationActivity
        again.menuDelegate.pushStackEntry(CombinedConnectionDeparture)
        ShadowLooper.idleMainLooper()
        assertEquals(1, shownTab(again))
    }

    /** The activity's menu lists the planner's Options, and each action once. */
    private fun assertEachMenuActionOnce(activity: android.app.Activity) {
        // Reads the options menu that Robolectric recorded for the activity. The title list is
        // printed when the check fails.
        val menu = shadowOf(activity).optionsMenu
        val titles = (0 until menu.size()).map { menu.getItem(it).title.toString() }
        assertTrue(titles.toString(), titles.contains("Options") && titles == titles.distinct())
    }

    @Test
    fun swapButtonTurnsTheTripAround() {
        val a = Location(name = "Rathaus", type = 1, stationNumber = 102)
        val b = Location(name = "Klinikum", type = 1, stationNumber = 121)
        val via1 = Location(name = "Marktplatz", type = 1, stationNumber = 103)
        val via2 = Location(name = "Nordpark", type = 1, stationNumber = 105)
        ConnectionStore.setRequestParams(ConnectionRequestParams(null, null, null))
        val activity = StartApp.launch() as NavigationActivity
        activity.menuDelegate.pushStackEntry(ConnectionSearch)
        ShadowLooper.idleMainLooper()
        // The request is replaced after the request screen is showing. It gets vias at slots 0 and
        // 1, a date, and a stay of 5 on the first via.
        ConnectionStore.setRequestParams(ConnectionRequestParams(a, b, HciUtils.parseDateTime("20261216", "080000")).apply {
            departureVias[0] = via1
            departureVias[1] = via2
            durations[0] = 5
        })
        activity.menuDelegate.activeScreen!!.requireView().findViewById<View>(R.id.button_switch_direction).performClick()
        ShadowLooper.idleMainLooper()
        val request = ConnectionStore.getRequestParams()
        assertEquals("Klinikum" to "Rathaus", request.start?.name to request.destination?.name)
        // Swapping trades start and destination and reverses the vias: Marktplatz, Nordpark
        // becomes Nordpark, Marktplatz. The stays follow their vias, so durations go from 5, 0 to
        // 0, 5.
        assertEquals(listOf("Nordpark", "Marktplatz"), request.viaLocations.map { it.name })
        // each via keeps its stay
        assertEquals(listOf(0, 5), request.durations.toList())
        // The swapped request has no date, even though the request set above had one.
        assertNull(request.date)
    }

    /** The line beside start and destination (the header's AbAnIconView) gets its via dot while the request has a via. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun headerIconShowsTheViaDot() {
        // Only a start and a via are set, with no destination, so launching does not start a
        // search.
        val a = Location(name = "Rathaus", type = 1, stationNumber = 102)
        // no destination yet, so the screen does not search at once
        ConnectionStore.setRequestParams(ConnectionRequestParams(a, null, null).apply { departureVias[0] = Location(name = "Marktplatz", type = 1, stationNumber = 103) })
        val activity = StartApp.launch() as NavigationActivity
        activity.menuDelegate.pushStackEntry(ConnectionSearch)
        ShadowLooper.idleMainLooper()
        val screen = activity.menuDelegate.activeScreen as ConnectionRequestScreen
        // aban_icon is the header icon beside start and destination.
        val icon = screen.requireView().findViewById<View>(de.talnolor.android.R.id.aban_icon)
        // painted pixels across the icon's middle row: the line alone is a few, the via dot more
        fun middleRow(): Int {
            // Lays the icon out at 24 × 120 px, draws it into an ARGB bitmap and counts the
            // non-transparent pixels among the 24 in row 60. NATIVE graphics mode makes the
            // drawing produce real pixels.
            icon.measure(View.MeasureSpec.makeMeasureSpec(24, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY))
            icon.layout(0, 0, 24, 120)
            val bitmap = Bitmap.createBitmap(24, 120, Bitmap.Config.ARGB_8888)
            icon.draw(Canvas(bitmap))
            return (0 until 24).count { bitmap.getPixel(it, 60) != 0 }
        }
        val withVia = middleRow()
        ConnectionStore.setRequestParams(ConnectionRequestParams(a, null, null))
        // The view model is refreshed by hand after the request loses its via, and the row is
        // counted again.
        screen.viewModel.refresh()
        ShadowLooper.idleMainLooper()
        val withoutVia = middleRow()
        // The via dot must add more than 4 pixels. With 3 pixels for the line alone, withVia must
        // be at least 8.
        assertTrue("$withVia > $withoutVia", withVia > withoutVia + 4)
    }

    @Test
    fun currentPositionWithoutPermissionOffersTheAppSettings() {
        ConnectionStore.setRequestParams(ConnectionRequestParams(null, null, null))
        val activity = StartApp.launch() as NavigationActivity
        activity.menuDelegate.pushStackEntry(ConnectionSearch)
        ShadowLooper.idleMainLooper()
        // Without a granted location permission, tapping current position shows a snackbar, and
        // its action is clicked here.
        activity.menuDelegate.activeScreen!!.requireView().findViewById<View>(R.id.button_current_position).performClick()
        ShadowLooper.idleMainLooper()
        activity.window.decorView.findViewById<View>(com.google.android.material.R.id.snackbar_action).performClick()
        // nextStartedActivity is the intent the activity started. It must open this package's
        // application details settings.
        val settings = shadowOf(activity).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        assertEquals("package:" + activity.packageName, settings.dataString)
    }

    /** The request screen's checker (LocationPermissionCheckerProvider) finds the permission: the start is the position. */
    @Test
    fun currentPositionWithPermissionBecomesTheStart() {
        ConnectionStore.setRequestParams(ConnectionRequestParams(null, null, null))
        // ACCESS_FINE_LOCATION is granted before launch, so the screen's check finds it and the
        // tap sets the start directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val activity = StartApp.launch() as NavigationActivity
        activity.menuDelegate.pushStackEntry(ConnectionSearch)
        ShadowLooper.idleMainLooper()
        activity.menuDelegate.activeScreen!!.requireView().findViewById<View>(R.id.button_current_position).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(LocationUtils.TYPE_CURRENT_POSITION, ConnectionStore.getRequestParams().start?.type)
    }

    /** After a search by arrival time (an event's trip there), "now" searches the connections leaving from now on. */
    @Test
    fun nowAfterAnArrivalSearchLeavesNow() {
        TimetableStandIn.pointAt(server)
        // Tomorrow's date in yyyyMMdd form keeps the 11:00 arrival in the future.
        val tomorrow = java.time.LocalDate.now().plusDays(1).format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE)
        ConnectionStore.setRequestParams(ConnectionRequestParams(Location(name = "Rathaus", type = 1, stationNumber = 102, remoteId = "A=1@L=102@"),
            Location(name = "Klinikum", type = 1, stationNumber = 121, remoteId = "A=1@L=121@"), HciUtils.parseDateTime(tomorrow, "110000")).apply { isDeparture = false })
        // The request is an arrival search (isDeparture = false) with start and destination set,
        // so pushing the planner searches at once.
        val activity = StartApp.launch() as NavigationActivity
        // With start and destination the planner searches at once; back on its request screen, "now".
        activity.menuDelegate.pushStackEntry(ConnectionSearch)
        ShadowLooper.idleMainLooper()
        // Waits until the overview is on top, added, and its loading value is false. A null
        // anywhere in that chain keeps the loop polling.
        fun overview(): ConnectionOverviewFragment {
            for (i in 0 until 500) if ((activity.menuDelegate.activeScreen as? ConnectionOverviewFragment)?.takeIf { it.isAdded }?.viewModel?.loading?.value != false) { Thread.sleep(20); ShadowLooper.idleMainLooper() }
            return activity.menuDelegate.activeScreen as ConnectionOverviewFragment
        }
        // The first overview, from the arrival search, must finish loading before going back, or
        // its result could be read below.
        overview()
        activity.menuDelegate.goBack()
        ShadowLooper.idleMainLooper()
        // now is taken before the button press. The check below accepts departures up to 60000 ms
        // earlier.
        val now = System.currentTimeMillis()
        activity.menuDelegate.activeScreen!!.requireView().findViewById<View>(R.id.button_now).performClick()
        ShadowLooper.idleMainLooper()
        // (none leave after the last run of the day)
        val departures = overview().viewModel.connections.value!!.map { it.departureDate.withTime(it.departureStop.departureTime).getMillis() }
        // Each departure is its date with the stop's departure time, in ms, and every one must be
        // at or after now minus 60000 ms.
        assertTrue(departures.toString(), departures.all { it >= now - 60000 })
    }

    /** The planner from the drawer, with the trip [from] to [to] kept in its history and no request yet: its history tabs. */
    private fun historyPagerWithKeptTrip(from: Location, to: Location): androidx.viewpager2.widget.ViewPager2 {
        // The trip is added to History before launch, and the request is blanked so the request
        // screen shows its history tabs.
        History.add(ConnectionRequestParams(from, to, HciUtils.parseDateTime("20261201", "080000")))
        ConnectionStore.setRequestParams(ConnectionRequestParams(null, null, null))
        val activity = StartApp.launch() as NavigationActivity
        activity.menuDelegate.pushStackEntry(ConnectionSearch)
        ShadowLooper.idleMainLooper()
        return activity.menuDelegate.activeScreen!!.requireView().findViewById(R.id.tabhost_history)
    }

    /** A history entry picked on the request screen sets its trip; the time stays the request's own (the row shows none). */
    @Test
    fun pickedHistoryEntryKeepsTheRequestsTime() {
        val pager = historyPagerWithKeptTrip(Location(name = "Westend", type = 1, stationNumber = 110), Location(name = "Hafen", type = 1, stationNumber = 113))
        // The pager is measured and laid out by hand at 1080 × 1500 px, so its rows exist before
        // they are searched.
        pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1500, View.MeasureSpec.EXACTLY))
        pager.layout(0, 0, 1080, 1500)
        viewsUnder(pager, ConnectionRequestHistoryItemView::class.java).first().performClick()
        val request = ConnectionStore.getRequestParams()
        assertEquals("Westend" to "Hafen", request.start?.name to request.destination?.name)
        // Start and destination come from the entry, but the date stays null as in the blanked
        // request.
        assertNull(request.date)
    }

    /**
     * The time button shows the request's time (an arrival marked as such), and "now" once the now button is pressed;
     * tapped, it lets the user choose another time and departure or arrival.
     */
    @Test
    fun timeButtonShowsAndChangesTheRequestsTime() {
        // no destination, so the screen does not search at once
        ConnectionStore.setRequestParams(ConnectionRequestParams(Location(name = "Rathaus", type = 1, stationNumber = 102), null, null)
            .apply { setDate(HciUtils.parseDateTime("20261216", "080000"), false) })
        val activity = StartApp.launch() as NavigationActivity
        activity.menuDelegate.pushStackEntry(ConnectionSearch)
        ShadowLooper.idleMainLooper()
        val view = activity.menuDelegate.activeScreen!!.requireView()
        // The request was set as an arrival (departure false), so the label starts with "Arrival".
        // The expected text uses the test's English locale formats.
        assertEquals("Arrival Wed, 12/16 8:00 AM", view.findViewById<android.widget.TextView>(R.id.button_datetime).text.toString())
        view.findViewById<View>(R.id.button_now).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(activity.getString(R.string.haf_now), view.findViewById<android.widget.TextView>(R.id.button_datetime).text.toString())
        view.findViewById<View>(R.id.button_datetime).performClick()
        val dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() as android.app.AlertDialog
        // The last radio button in the dialog is clicked and the TimePicker set to 9:15 before OK.
        // The request then has departureMode false and the time formats as 0915.
        viewsUnder(dialog.window!!.decorView, android.widget.RadioButton::class.java).last().performClick()
        viewsUnder(dialog.window!!.decorView, android.widget.TimePicker::class.java).single().apply { hour = 9; minute = 15 }
        dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        val request = ConnectionStore.getRequestParams()
        assertEquals(false to "0915", request.departureMode to HciUtils.formatTime(request.date!!, false))
    }

    /** A quick destination (take me there) tapped on the request screen: the trip from the device position to it, searched at once. */
    @Test
    fun quickDestinationSearchesTheTripFromThePosition() {
        TimetableStandIn.pointAt(server)
        // placeDevice sets the device position from which the quick destination's trip starts.
        TimetableStandIn.placeDevice(50.1105, 8.6705)
        // The quick-access history is replaced by one entry labelled Clinic. It is emptied right
        // after the tap, so later tests do not see the entry.
        History.getQuickAccessLocationHistory().replaceAll(listOf(SmartLocation(Location(name = "Klinikum", type = 1, stationNumber = 121, remoteId = "A=1@L=121@"), "Clinic")))
        ConnectionStore.setRequestParams(ConnectionRequestParams(null, null, null))
        val activity = StartApp.launch() as NavigationActivity
        activity.menuDelegate.pushStackEntry(ConnectionSearch)
        ShadowLooper.idleMainLooper()
        val destinations = activity.menuDelegate.activeScreen!!.requireView().findViewById<ViewGroup>(R.id.list_take_me_there)
        assertEquals(listOf("Clinic"), StartApp.visibleTexts(destinations))
        destinations.getChildAt(0).performClick()
        History.getQuickAccessLocationHistory().replaceAll(emptyList())
        // the position is found, then the overview opens
        for (i in 0 until 500) if (activity.menuDelegate.activeScreen !is ConnectionOverviewFragment) { Thread.sleep(20); ShadowLooper.idleMainLooper() }
        assertTrue(activity.menuDelegate.activeScreen is ConnectionOverviewFragment)
        val request = ConnectionStore.getRequestParams()
        assertEquals(LocationUtils.TYPE_CURRENT_POSITION to "Klinikum", request.start?.type to request.destination?.name)
    }

    /** Turned (the activity recreated), the overview shows its connections still, and back leads to the request screen. */
    @Test
    fun recreatedActivityKeepsTheOverviewAboveTheRequest() {
        TimetableStandIn.pointAt(server)
        ConnectionStore.setRequestParams(ConnectionRequestParams(Location(name = "Rathaus", type = 1, stationNumber = 102, remoteId = "A=1@L=102@"),
            Location(name = "Klinikum", type = 1, stationNumber = 121, remoteId = "A=1@L=121@"), HciUtils.parseDateTime("20261216", "080000")))
        val activity = StartApp.launch() as NavigationActivity
        activity.menuDelegate.pushStackEntry(ConnectionSearch)
        // No idle before the loop: the loop itself idles the looper until the overview is added
        // and done loading.
        for (i in 0 until 500) if ((activity.menuDelegate.activeScreen as? ConnectionOverviewFragment)?.takeIf { it.isAdded }?.viewModel?.loading?.value != false) { Thread.sleep(20); ShadowLooper.idleMainLooper() }
        val shown = StartApp.visibleTexts(activity.menuDelegate.activeScreen!!.requireView())
        // The overview must show 8:05 AM. After recreation, the visible texts must match in
        // content and order.
        assertTrue(shown.toString(), shown.contains("8:05 AM"))
        val recreated = StartApp.recreate(activity) as NavigationActivity
        ShadowLooper.idleMainLooper()
        assertEquals(shown, StartApp.visibleTexts(recreated.menuDelegate.activeScreen!!.requireView()))
        // Back on the recreated activity leads to the request screen, so the stack order survived
        // recreation.
        recreated.onBackPressed()
        ShadowLooper.idleMainLooper()
        assertTrue(recreated.menuDelegate.activeScreen is ConnectionRequestScreen)
    }

    /** Back on the request screen from a screen shown above it, its menu lists each action once. */
    @Test
    fun menuListsEachActionOnceAfterGoingBack() {
        ConnectionStore.setRequestParams(ConnectionRequestParams(null, null, null))
        val activity = StartApp.launch() as NavigationActivity
        activity.menuDelegate.pushStackEntry(ConnectionSearch)
        ShadowLooper.idleMainLooper()
        // The settings screen is shown above the request screen and left again before the menu is
        // checked.
        activity.menuDelegate.showScreen(SettingsScreen(), null, 7)
        ShadowLooper.idleMainLooper()
        activity.menuDelegate.goBack()
        ShadowLooper.idleMainLooper()
        assertEachMenuActionOnce(activity)
    }

    /** A kept trip starred is listed under the favourites; deleted there, it is gone from the kept trips too. */
    @Test
    fun starredTripIsAFavouriteUntilDeleted() {
        val pager = historyPagerWithKeptTrip(Location(name = "Universität", type = 1, stationNumber = 104), Location(name = "Nordpark", type = 1, stationNumber = 103))
        // Switches the pager to tab without animation, lays it out, and returns the history rows
        // that show both Universität and Nordpark.
        fun rows(tab: Int): List<ConnectionRequestHistoryItemView> {
            pager.setCurrentItem(tab, false)
            ShadowLooper.idleMainLooper()
            pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1500, View.MeasureSpec.EXACTLY))
            pager.layout(0, 0, 1080, 1500)
            return viewsUnder(pager, ConnectionRequestHistoryItemView::class.java).filter { StartApp.visibleTexts(it).containsAll(listOf("Universität", "Nordpark")) }
        }
        // Starring on tab 0 puts the trip on tab 1. Deleting it there must remove it from both
        // tabs.
        rows(0).single().controlsView.favoriteButton.performClick()
        ShadowLooper.idleMainLooper()
        rows(1).single().controlsView.deleteButton.performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(rows(1).isEmpty() && rows(0).isEmpty())
    }
}
