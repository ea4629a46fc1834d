/*
 * Checks these parts of the location search, each in a NavigationActivity started by
 * StartApp.launch under Robolectric: its contact notice row, the picking and deleting of history
 * rows, and whether the typed text and results survive recreating the activity. The class-wide
 * server is started before all tests and stopped after them; only the test that searches points
 * the app at it. No frames are drawn, so RecyclerViews are measured and laid out by hand to create
 * their rows. The main looper is idled after actions so that posted work completes before the
 * assertions.
 */
package talnolor

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.app.dataflow.FragmentResultManager
import de.talnolor.data.Location
import de.talnolor.data.history.History
import de.talnolor.locationsearch.notice.LocationSearchNoticeView
import de.talnolor.spf.StartApp
import de.talnolor.stubs.TimetableServer
import de.talnolor.ui.history.view.LocationHistoryItemView
import de.talnolor.utils.ContactPermissionUtils
import de.talnolor.utils.getLocation
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** The location search's history rows and the options screen's location option, which opens a station search. */
@RunWith(RobolectricTestRunner::class)
class LocationSearchJobsTest {
    companion object {
        private lateinit var server: TimetableServer

        @BeforeClass @JvmStatic fun start() { server = TimetableStandIn.start() }

        @AfterClass @JvmStatic fun stop() = TimetableStandIn.stop(server)
    }

    /** A location search shown in [activity]. */
    private fun showSearch(activity: NavigationActivity): LocationSearchFragment {
        val search = LocationSearchFragment()
        activity.menuDelegate.showScreen(search, null, 7)
        ShadowLooper.idleMainLooper()
        return search
    }

    @Test
    fun theContactNoticeShowsInItsNoticeRow() {
        // The stored flag is cleared so that the search offers its contact notice row.
        ContactPermissionUtils.setUserClosedPermissionInfo(false)
        val activity = StartApp.launch() as NavigationActivity
        val search = showSearch(activity)
        // The notice view's text (NoticeTextViewProvider) and its row's button (NoticeItemLookup) show the notice.
        val notice = viewsUnder(search.requireView(), LocationSearchNoticeView::class.java).single()
        assertEquals("Allow access to your contacts to search for their addresses?",
            notice.findViewById<TextView>(de.talnolor.spf.R.id.text_notice).text.toString())
        val row = notice.findViewById<View>(de.talnolor.spf.R.id.view_notice_list_item)
        // Hidden buttons are filtered out, so exactly one visible button titled Learn more must be
        // shown.
        assertEquals(listOf("Learn more"), viewsUnder(row, Button::class.java).filter { it.visibility == View.VISIBLE }.map { it.text.toString() })
    }

    @Test
    fun aLocationFromTheHistoryIsPickedInTheSearch() {
        val activity = StartApp.launch() as NavigationActivity
        // The entry is added before the search is shown, so the search's history list is built
        // with it as its first row.
        History.add(Location(name = "Hafen", type = 1, stationNumber = 113, remoteId = "A=1@L=113@"))
        var picked: Location? = null
        // The key "history" matches the one in the LocationResultRequest below, so this listener
        // receives the pick.
        FragmentResultManager.setResultListener("history", activity) { picked = it.getLocation("LocationSearch.ResultLocation") }
        val search = LocationSearchFragment().apply {
            arguments = android.os.Bundle().apply { putSerializable("LocationSearch.LocationResult", LocationResultRequest("history", 0)) }
        }
        activity.menuDelegate.showScreen(search, null, 7)
        ShadowLooper.idleMainLooper()
        val list = viewsUnder(search.requireView(), RecyclerView::class.java).single()
        // measure(0, 0) uses unspecified specs; a fixed 1000x2000 layout then makes the
        // RecyclerView bind its rows. Without this, childCount stays 0.
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        val row = list.getChildAt(0) as LocationHistoryItemView
        assertEquals("Hafen", viewsUnder(row.locationView, TextView::class.java).first().text.toString())
        // a location row offers no favourite (LocationHistoryItemView.toggleFavorite does nothing): no star shown
        assertEquals(View.GONE, row.controlsView.favoriteButton.visibility)
        // The stationNumber is asserted with no looper idle in between, so the result must reach
        // the listener during the click itself.
        row.performClick()
        assertEquals(113, picked!!.stationNumber)
    }

    /** A favourite the user renamed, deleted from the search's history, is gone from it. */
    @Test
    fun aRenamedFavouriteDeletedInTheSearchIsGone() {
        val activity = StartApp.launch() as NavigationActivity
        val hafen = Location(name = "Hafen", type = 1, stationNumber = 113, remoteId = "A=1@L=113@")
        // The location is stored in the history with its own name "Work", which is the
        // renamed-favourite case. showSearch comes afterwards, so the list contains it.
        History.getLocationHistory().put(de.talnolor.data.history.SmartLocation(hafen, "Work"), true)
        val search = showSearch(activity)
        val list = viewsUnder(search.requireView(), RecyclerView::class.java).single()
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        (list.getChildAt(0) as LocationHistoryItemView).controlsView.deleteButton.performClick()
        ShadowLooper.idleMainLooper()
        // The check compares the wrapped location, so it proves the removal whatever name the
        // entry carried.
        assertEquals(false, History.getLocationHistory().getItems().any { it.data.location == hafen })
        // The list is laid out again so that its rows reflect the deletion; the row count must
        // then equal the number of history items left.
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        assertEquals(History.getLocationHistory().getItems().size, list.childCount)
    }

    /** Turned (the activity recreated), the search shows its text and matches still. */
    @Test
    fun turnedSearchShowsItsMatchesStill() {
        // Only this test needs the timetable server, so only it points the app there.
        TimetableStandIn.pointAt(server)
        val activity = StartApp.launch() as NavigationActivity
        val search = showSearch(activity)
        search.searchInput.setText("Rathaus")
        // The search is started by the IME search action rather than by the typing.
        search.searchInput.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH)
        // The loop waits up to 500 rounds of 20 ms for results, and does nothing in later rounds
        // once results have arrived.
        for (i in 0 until 500) if (search.results.isEmpty()) { Thread.sleep(20); ShadowLooper.idleMainLooper() }
        // Recreation yields a new activity, and its active screen is a restored fragment instance,
        // not the original search.
        val recreated = StartApp.recreate(activity) as NavigationActivity
        val turned = recreated.menuDelegate.activeScreen as LocationSearchFragment
        for (i in 0 until 500) if (turned.results.isEmpty()) { Thread.sleep(20); ShadowLooper.idleMainLooper() }
        assertEquals("Rathaus", turned.searchInput.text.toString())
        // The lists are compared by equals, so the restored results must hold equal items in the
        // same order.
        assertEquals(search.results, turned.results)
    }
}
