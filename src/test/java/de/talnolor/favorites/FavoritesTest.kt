/*
 * Puts one favourite and one plain entry into the location history, opens Favourites from the
 * drawer and checks that the rows show only the favourite. It then taps that row, which opens a
 * FavoriteLocationFragment, renames the entry there and reads the history back. The edit screen's
 * field and save control are reached by child position.
 */
package de.talnolor.favorites

import android.os.Looper
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import de.talnolor.app.menu.navigationactions.Favorites
import de.talnolor.data.Location
import de.talnolor.data.history.History
import de.talnolor.data.history.asSmart
import de.talnolor.spf.StartApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import talnolor.FavoriteLocationFragment
import talnolor.NavigationActivity

/** Favourites from the drawer list only the favourite locations; one renamed stays a favourite. */
@RunWith(RobolectricTestRunner::class)
class FavoritesTest {
    @Test
    fun listsFavouritesAndRenamesOne() {
        val home = Location(name = "Lindenweg 3")
        // The second argument true marks this entry as a favourite. Bahnhof is put without it, and
        // the assertion below expects it to be left out of the list.
        History.getLocationHistory().put(home.asSmart(), true)
        History.getLocationHistory().put(Location(name = "Bahnhof").asSmart())
        val activity = StartApp.launch() as NavigationActivity
        activity.menuDelegate.navigate(Favorites)
        // Runs the queued main-looper work so the navigation's fragment and views are in place
        // before they are read.
        shadowOf(Looper.getMainLooper()).idle()
        // The list is the first child of the screen's root view, and each of its children is cast
        // to TextView. If the layout moves the list, these casts fail.
        val list = (activity.menuDelegate.activeScreen.requireView() as ViewGroup).getChildAt(0) as ViewGroup
        val rows = (0 until list.childCount).map { list.getChildAt(it) as TextView }
        assertTrue(rows.any { it.text == "Lindenweg 3" } && rows.none { it.text == "Bahnhof" })
        rows.first { it.text == "Lindenweg 3" }.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The name field is the root's child at index 1 and the save control is at index 3. No
        // idling follows the click, so the history is read as the click leaves it.
        val edit = activity.menuDelegate.activeScreen as FavoriteLocationFragment
        ((edit.requireView() as ViewGroup).getChildAt(1) as EditText).setText("Home")
        (edit.requireView() as ViewGroup).getChildAt(3).performClick()
        // The first item of getItems() is expected to be the renamed entry: it is still a
        // favourite, and its location still equals the one put in.
        val item = History.getLocationHistory().getItems().first()
        assertEquals("Home" to true, item.data.title to item.isFavorite)
        assertEquals(home, item.data.location)
    }
}
