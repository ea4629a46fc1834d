package de.talnolor.events

import android.Manifest
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import de.talnolor.app.menu.navigationactions.Events
import de.talnolor.app.menu.navigationactions.EventsScreen
import de.talnolor.spf.R
import de.talnolor.spf.StartApp
import de.talnolor.stubs.TimetableServer
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import talnolor.ConnectionOverviewFragment
import talnolor.ConnectionStore
import talnolor.NavigationActivity
import talnolor.TimetableStandIn

/** The events from the drawer: the stand-in's events by time, one category, an event's details (a tapped row), a trip there and its map; none: the empty hint. */
@RunWith(RobolectricTestRunner::class)
class EventsTest {
    companion object {
        private lateinit var server: TimetableServer

        @BeforeClass @JvmStatic fun start() { server = TimetableStandIn.start() }

        @AfterClass @JvmStatic fun stop() = TimetableStandIn.stop(server)
    }

    @Test
    fun eventsByCategoryAndDetails() {
        val activity = openEvents()
        val list = activity.findViewById<LinearLayout>(R.id.events_list)
        assertEquals(listOf("Weihnachtsmarkt", "Hafenkonzert", "Stadtfest", "Orgelkonzert"), titles(list))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.events_text_empty).visibility)
        val categories = activity.findViewById<LinearLayout>(R.id.events_categories)
        assertEquals(listOf("All", "market", "concert", "festival"), StartApp.visibleTexts(categories))
        categories.getChildAt(2).performClick()
        idle()
        assertEquals(listOf("Hafenkonzert", "Orgelkonzert"), titles(list))

        list.getChildAt(0).performClick()
        val details = StartApp.visibleTexts(activity.menuDelegate.activeScreen.requireView())
        assertTrue(details.toString(), details.containsAll(listOf("Hafenkonzert", "concert", "Hafen")))
        activity.findViewById<View>(R.id.event_web).performClick()
        assertEquals("http://localhost:8080/events/hafenkonzert", shadowOf(activity).nextStartedActivity.dataString)
        // a trip there: the planner arrives at the event's place when it starts
        activity.findViewById<View>(R.id.event_plan_trip).performClick()
        idle()
        val request = ConnectionStore.getRequestParams()
        assertEquals("Hafen" to false, request.destination?.name to request.departureMode)
        // the planner opened on top of the event (not replacing it): back returns to the event's details
        activity.onBackPressed()
        idle()
        assertTrue(StartApp.visibleTexts(activity.menuDelegate.activeScreen.requireView()).contains("Hafenkonzert"))
    }

    @Test
    fun aTripThereWithoutThePositionPermissionAsksForIt() {
        val activity = openEvents()
        activity.findViewById<LinearLayout>(R.id.events_list).getChildAt(1).performClick()
        activity.findViewById<View>(R.id.event_plan_trip).performClick()
        idle()
        val asked = shadowOf(activity).lastRequestedPermission
        assertTrue(asked != null && asked.requestedPermissions.contains(Manifest.permission.ACCESS_FINE_LOCATION))
        // granted, the trip from the device's position is searched
        TimetableStandIn.placeDevice(50.1105, 8.6705)
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size))
        for (i in 0 until 100) {
            idle()
            if (activity.menuDelegate.activeScreen is ConnectionOverviewFragment) break
        }
        assertTrue(activity.menuDelegate.activeScreen is ConnectionOverviewFragment)
    }

    @Test
    fun detailsMapMarksTheEventsPlace() {
        TimetableStandIn.pointAt(server)
        val activity = StartApp.launch() as NavigationActivity
        activity.menuDelegate.showScreen(EventsScreen(), null, 7)
        idle()
        activity.findViewById<LinearLayout>(R.id.events_list).getChildAt(1).performClick()
        activity.menuDelegate.activeScreen.requireView().findViewById<View>(R.id.event_map).performClick()
        idle()
        val map = activity.menuDelegate.activeScreen as talnolor.EventMapScreen
        val view = (map.getMap() as de.talnolor.haconmap.component.HaconMapComponent).mapView!!
        assertEquals(listOf("Hafen"), view.markers.map { it.params.location.name })
    }

    @Test
    fun noEventsShowTheEmptyHint() {
        // a server that is gone answers nothing: the loaded list is empty (ApplyFunction's empty hint)
        val gone = TimetableStandIn.start()
        TimetableStandIn.pointAt(gone)
        gone.stop()
        val activity = StartApp.launch() as NavigationActivity
        // its own screen: the drawer's one may still be shown by an earlier test's activity
        activity.menuDelegate.showScreen(EventsScreen(), null, 7)
        idle()
        assertEquals(0, activity.findViewById<LinearLayout>(R.id.events_list).childCount)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.events_text_empty).visibility)
    }

    private fun titles(list: LinearLayout) = (0 until list.childCount).map { StartApp.visibleTexts(list.getChildAt(it))[0] }

    /** The app started on the stand-in, the drawer's events shown. */
    private fun openEvents(): NavigationActivity {
        TimetableStandIn.pointAt(server)
        val activity = StartApp.launch() as NavigationActivity
        activity.menuDelegate.navigate(Events)
        idle()
        return activity
    }

    private fun idle() {
        for (i in 0 until 15) {
            Thread.sleep(30)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /** Turned (the activity recreated), an event's details show the event still. */
    @Test
    fun detailsTurnedShowTheEventStill() {
        val activity = openEvents()
        activity.findViewById<LinearLayout>(R.id.events_list).getChildAt(1).performClick()
        val shown = StartApp.visibleTexts(activity.menuDelegate.activeScreen.requireView())
        val recreated = StartApp.recreate(activity) as NavigationActivity
        idle()
        assertEquals(shown, StartApp.visibleTexts(recreated.menuDelegate.activeScreen.requireView()))
    }

    /** Turned (the activity recreated), the events of the picked category show still, with all categories to pick. */
    @Test
    fun categoryPickedTurnedShowsItsEventsStill() {
        val activity = openEvents()
        activity.findViewById<LinearLayout>(R.id.events_categories).getChildAt(2).performClick()
        idle()
        val recreated = StartApp.recreate(activity) as NavigationActivity
        idle()
        assertEquals(listOf("Hafenkonzert", "Orgelkonzert"), titles(recreated.findViewById(R.id.events_list)))
        val categories = recreated.findViewById<LinearLayout>(R.id.events_categories)
        assertEquals(listOf("All", "market", "concert", "festival"), StartApp.visibleTexts(categories))
        assertEquals(listOf(true, true, false, true), (0 until categories.childCount).map { categories.getChildAt(it).isEnabled })
        // the drawer's shared screen (left by the turn) shows all events again for the tests after this one
        EventsScreen::class.java.getDeclaredField("category").apply { isAccessible = true }.set(EventsScreen.INSTANCE, null)
    }
}
