/*
 * Drives the kids dial through the drawer. Dragging the avatar onto a place, or tapping a place,
 * ends in a ConnectionOverviewFragment whose request is checked. My places swaps places with the
 * dial, and a free slot of the editable dial adds a place found by search.
 * launchWithHafenOnTheDial sets shared state before launch: the device position, a quick-access
 * history holding only Hafen, and the stored onboarding flag. Tests that change ConnectionStore or
 * run their own server undo that at the end.
 */
package de.talnolor.kids

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import de.talnolor.app.menu.navigationactions.KidsConnection
import de.talnolor.app.menu.navigationactions.KidsConnectionOptions
import de.talnolor.app.menu.navigationactions.KidsFavorites
import de.talnolor.data.Location
import de.talnolor.data.history.History
import de.talnolor.data.history.asSmart
import de.talnolor.spf.R
import de.talnolor.spf.StartApp
import de.talnolor.ui.draganddrop.DragAndDropLayout
import de.talnolor.ui.view.CircularLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import talnolor.AddLocationFragment
import talnolor.ConnectionOptionsFragment
import talnolor.ConnectionOverviewFragment
import talnolor.ConnectionStore
import talnolor.HciUtils
import talnolor.KidsAppDialEditFragment
import talnolor.LocationSearchFragment
import talnolor.TimetableStandIn
import talnolor.NavigationActivity

/** The kids app dial from the drawer. */
@RunWith(RobolectricTestRunner::class)
class KidsDialTest {
    /**
     * Polls up to 500 rounds, running the main looper and sleeping 20 ms between checks. Running
     * out of rounds returns without failing, so the assertion after each call is what reports a
     * timeout.
     */
    private fun waitFor(done: () -> Boolean) {
        for (i in 0 until 500) {
            if (done()) return
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
    }

    /** History posts its changes to the main looper: they must not be left queued for the tests after. */
    @After
    fun deliverPosted() = ShadowLooper.idleMainLooper()

    /**
     * getLocationInWindow fills the view's top-left corner, and half the width and height are
     * added to it. For example, a 100×60 view at (200, 400) gives (250.0, 430.0), the window
     * coordinates the touch events use.
     */
    private fun center(view: View): Pair<Float, Float> {
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        return at[0] + view.width / 2f to at[1] + view.height / 2f
    }

    /** The app started with the device placed (50.108, 8.666) and Hafen as the one place of the dial. */
    private fun launchWithHafenOnTheDial(): NavigationActivity {
        // This position becomes the trip's start, as the drag test checks through the latitude
        // 50.108.
        TimetableStandIn.placeDevice(50.108, 8.666)
        // replaceAll drops whatever earlier tests stored, leaving this place as the dial's only
        // entry.
        History.getQuickAccessLocationHistory().replaceAll(listOf(Location(name = "Hafen", type = 1, stationNumber = 113, remoteId = "A=1@L=113@").asSmart()))
        // Stores the value that KidsOnboardingTest sees the onboarding's Start button write.
        // KidsConnection then opens the dial directly.
        HciUtils.getStorage("settings").put("kidsAppOnboarding", "1")
        return StartApp.launch() as NavigationActivity
    }

    @Test
    fun avatarDroppedOnAPlaceAsksTheWayThereFromThePosition() {
        val activity = launchWithHafenOnTheDial()
        activity.menuDelegate.navigate(KidsConnection)
        ShadowLooper.idleMainLooper()
        val layout = activity.findViewById<DragAndDropLayout>(R.id.kidsapp_drag_and_drop_container)
        val circle = activity.findViewById<CircularLayout>(R.id.kidsapp_selection_circle)
        val place = (0 until circle.childCount).map { circle.getChildAt(it) as TextView }.first { it.text == "Hafen" }
        // drag the avatar from its place onto "Hafen"
        val (fromX, fromY) = center(layout.draggedView)
        val (toX, toY) = center(place)
        // All three events share this down time, as one gesture, and each takes the current uptime
        // as its event time. A single MOVE jumps straight to the place's centre before the UP.
        val start = SystemClock.uptimeMillis()
        for ((action, x, y) in listOf(Triple(MotionEvent.ACTION_DOWN, fromX, fromY), Triple(MotionEvent.ACTION_MOVE, toX, toY), Triple(MotionEvent.ACTION_UP, toX, toY))) {
            activity.window.decorView.dispatchTouchEvent(MotionEvent.obtain(start, SystemClock.uptimeMillis(), action, x, y, 0))
        }
        // The overview does not appear straight after the drop, so the test polls until it is the
        // active screen.
        waitFor { activity.menuDelegate.activeScreen is ConnectionOverviewFragment }
        val request = (activity.menuDelegate.activeScreen as ConnectionOverviewFragment).requestParams
        assertEquals("Hafen", request.destination!!.name)
        // The start is the device position placed at launch, compared within 1e-6 degrees.
        assertEquals(50.108, request.start!!.geoPoint!!.latitude, 1e-6)
        // the avatar is back on its place
        assertEquals(layout.dragStartX, layout.draggedView.x)
    }

    @Test
    fun tappedPlaceIsAskedForWithTheKidsOptions() {
        val activity = launchWithHafenOnTheDial()
        // the kids options screen (drawer) keeps its options in the stored request: S2 and buses only
        activity.menuDelegate.navigate(KidsConnectionOptions)
        ShadowLooper.idleMainLooper()
        (activity.menuDelegate.activeScreen as ConnectionOptionsFragment).getRequestParams().productString = "48"
        // The dial is opened after the options screen has changed the stored request, so a tapped
        // place's search carries that product string.
        activity.menuDelegate.navigate(KidsConnection)
        ShadowLooper.idleMainLooper()
        val circle = activity.findViewById<CircularLayout>(R.id.kidsapp_selection_circle)
        (0 until circle.childCount).map { circle.getChildAt(it) as TextView }.first { it.text == "Hafen" }.performClick()
        waitFor { activity.menuDelegate.activeScreen is ConnectionOverviewFragment }
        val request = (activity.menuDelegate.activeScreen as ConnectionOverviewFragment).requestParams
        // The product string set above shows up in the request as the products value 48.
        assertEquals("Hafen" to 48, request.destination!!.name to request.products)
        // ConnectionStore is shared across tests, so the product string is cleared again here.
        ConnectionStore.getRequestParams().productString = null
    }

    /** My places takes the dial's place; the dial's drawer entry brings the dial back. */
    @Test
    fun myPlacesOpenedOnTheDialLeavesTheDialReachable() {
        val activity = launchWithHafenOnTheDial()
        // KidsFavorites follows KidsConnection with no idling in between, so My places must take
        // the dial's slot rather than open on top of a half-shown dial.
        activity.menuDelegate.navigate(KidsConnection)
        activity.menuDelegate.navigate(KidsFavorites)
        ShadowLooper.idleMainLooper()
        assertTrue(activity.menuDelegate.activeScreen is KidsAppDialEditFragment)
        // The same drawer entry must then bring back DialRequestScreen and not leave the edit
        // fragment active.
        activity.menuDelegate.navigate(KidsConnection)
        ShadowLooper.idleMainLooper()
        assertTrue(activity.menuDelegate.activeScreen is talnolor.DialRequestScreen)
    }

    @Test
    fun freeSlotOfTheEditableDialAddsAPlaceFoundOnTheTimetable() {
        val server = TimetableStandIn.start()
        try {
            TimetableStandIn.pointAt(server)
            // The dial starts empty. The circle's last child is taken to be the free slot, which
            // opens AddLocationFragment.
            History.getQuickAccessLocationHistory().replaceAll(emptyList())
            val activity = StartApp.launch() as NavigationActivity
            activity.menuDelegate.navigate(KidsFavorites)
            ShadowLooper.idleMainLooper()
            val dial = activity.menuDelegate.activeScreen as KidsAppDialEditFragment
            val circle = dial.requireView().findViewById<CircularLayout>(R.id.kidsapp_selection_circle)
            circle.getChildAt(circle.childCount - 1).performClick()
            ShadowLooper.idleMainLooper()
            // single() expects exactly one child fragment, the location search, and fails on none
            // or several.
            val search = (activity.menuDelegate.activeScreen as AddLocationFragment).childFragmentManager.fragments.single() as LocationSearchFragment
            search.searchInput.setText("Messe")
            search.search()
            // Search results come in later, so the test polls until the list is filled.
            waitFor { search.results.isNotEmpty() }
            // The results ListView is the search view's third child. Item position 0 is picked,
            // and the assertions below expect it to be Messe.
            val list = (search.view as ViewGroup).getChildAt(2) as ListView
            list.performItemClick(null, 0, 0)
            ShadowLooper.idleMainLooper()
            // Picking a result returns to the same dial instance. The quick-access history then
            // holds Messe as a favourite, and the circle shows it.
            assertEquals(dial, activity.menuDelegate.activeScreen)
            assertTrue(History.getQuickAccessLocationHistory().getItems().any { it.data.location.name == "Messe" && it.isFavorite })
            val shown = dial.requireView().findViewById<CircularLayout>(R.id.kidsapp_selection_circle)
            assertTrue((0 until shown.childCount).any { (shown.getChildAt(it) as TextView).text == "Messe" })
        } finally {
            TimetableStandIn.stop(server)
        }
    }
}
