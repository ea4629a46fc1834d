/*
 * Opens the quick-access settings through the drawer stack with EditTakeMeThere and checks its
 * RecyclerView against the quick-access history. The first test seeds one SmartLocation and
 * confirms the removal dialog of its row. It then expects the history to be empty and the
 * empty-list text to be shown. The second test starts a TimetableServer through TimetableStandIn,
 * clears the history and taps the add button. It searches in the LocationSearchFragment that opens
 * and picks the first match, which must then appear in both the history and the list. Its finally
 * clears the history and stops the server.
 */
package talnolor

import android.app.AlertDialog
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ListView
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.app.menu.navigationactions.EditTakeMeThere
import de.talnolor.data.Location
import de.talnolor.data.history.History
import de.talnolor.data.history.SmartLocation
import de.talnolor.spf.R
import de.talnolor.spf.StartApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** The drawer's quick-access settings list the quick-access locations; a tap offers to remove one, the add button adds one. */
@RunWith(RobolectricTestRunner::class)
class TakeMeThereSettingsTest {
    @Test
    fun drawerEntryListsQuickAccessLocationsAndRemovesOne() {
        val activity = StartApp.launch() as NavigationActivity
        // replaceAll sets the history to exactly this item, so entries left by other tests do not
        // show.
        History.getQuickAccessLocationHistory().replaceAll(listOf(SmartLocation(Location(name = "Talstadt Hbf"), "Home")))
        activity.menuDelegate.pushStackEntry(EditTakeMeThere)
        val list = activity.findViewById<RecyclerView>(R.id.list_takemethere_locations)
        // The list fills later, so up to 500 rounds of a 20 ms sleep and a main-looper idle wait
        // for its first child.
        for (i in 0 until 500) if (list.childCount == 0) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() }
        // The row shows the label before the location's name.
        assertEquals(listOf("Home", "Talstadt Hbf"), StartApp.visibleTexts(list))

        // The row's click opens an AlertDialog, and its positive button confirms the removal.
        list.getChildAt(0).performClick()
        (ShadowAlertDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(History.getQuickAccessLocationHistory().getItems().isEmpty())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.text_takemethere_list_empty).visibility)
    }

    @Test
    fun addButtonAddsThePlacePickedInTheLocationSearch() {
        val server = TimetableStandIn.start()
        try {
            TimetableStandIn.pointAt(server)
            val activity = StartApp.launch() as NavigationActivity
            History.getQuickAccessLocationHistory().replaceAll(emptyList())
            activity.menuDelegate.pushStackEntry(EditTakeMeThere)
            shadowOf(Looper.getMainLooper()).idle()
            activity.findViewById<View>(R.id.button_takemethere_add).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            val search = activity.menuDelegate.activeScreen as LocationSearchFragment
            search.searchInput.setText("Klinikum")
            search.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
            for (i in 0 until 500) if (search.results.isEmpty()) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() }
            // the matches follow the search's special entries (current position ...)
            val matches = viewsUnder(search.requireView(), ListView::class.java).single()
            // Position count minus results.size picks the first of the results.
            matches.performItemClick(null, matches.adapter.count - search.results.size, 0)
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(listOf("Klinikum"), History.getQuickAccessLocationHistory().getItems().map { it.data.location.name })
            val list = activity.findViewById<RecyclerView>(R.id.list_takemethere_locations)
            for (i in 0 until 500) if (list.childCount == 0) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() }
            assertTrue(StartApp.visibleTexts(list).contains("Klinikum"))
        } finally {
            // Runs even when an assertion fails, so later tests see neither the picked location
            // nor a running server.
            History.getQuickAccessLocationHistory().replaceAll(emptyList())
            TimetableStandIn.stop(server)
        }
    }
}
