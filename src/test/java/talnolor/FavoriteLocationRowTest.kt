/*
 * Stores two locations in the location history, one flagged true and one false, builds a
 * LocationView for each through a header view model, and compares the visibility of their
 * favourite markers.
 */
package talnolor

import android.view.View
import de.talnolor.data.Location
import de.talnolor.data.history.History
import de.talnolor.data.history.asSmart
import de.talnolor.ui.view.LocationView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** A location row marks the location history's favourites (FavoriteChangeListener on LocationView.favoriteView). */
@RunWith(RobolectricTestRunner::class)
class FavoriteLocationRowTest {
    @Test
    fun onlyAFavouriteLocationIsMarked() {
        val context = RuntimeEnvironment.getApplication()
        val hafen = Location(name = "Hafen", type = 1, stationNumber = 113, remoteId = "A=1@L=113@")
        val markt = Location(name = "Markt", type = 1, stationNumber = 101, remoteId = "A=1@L=101@")
        // The second argument is the flag the row reads: Hafen true, so VISIBLE.
        History.getLocationHistory().put(hafen.asSmart(), true)
        // Markt stored with false, so its marker is GONE.
        History.getLocationHistory().put(markt.asSmart(), false)
        val rows = listOf(hafen, markt).map { location ->
            LocationView(context).also { it.setViewModel(LocationHeaderViewModel(context, location)) }
        }
        // The order follows the list above: Hafen, then Markt.
        assertEquals(listOf(View.VISIBLE, View.GONE), rows.map { it.favoriteView.visibility })
    }
}
