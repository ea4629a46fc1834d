/*
 * Tests the request screen and the request history row against the shared ConnectionStore. The
 * first test puts params into ConnectionStore, builds RequestOverviewViewModel, idles the main
 * looper and reads the model's LiveData. After replacing the store's params it calls refresh so
 * the model reads them again. The second test adds params to the history through
 * ConnectionStore.add, then clicks a ConnectionRequestHistoryItemView's favorite and delete
 * buttons, rereading the history after each click.
 */
package talnolor

import android.os.Looper
import de.talnolor.data.Location
import de.talnolor.data.history.History
import de.talnolor.ui.history.view.ConnectionRequestHistoryItemView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The trip planner's request screen: the state it shows for the planner's current request. */
@RunWith(RobolectricTestRunner::class)
class RequestScreenTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun requestStateShowsLocationsViaAndChangedOptions() {
        val params = ConnectionRequestParams(Location(name = "Rathaus", type = 1), Location(name = "Hafen", type = 1), null)
        params.departureVias[0] = Location(name = "Marktplatz", type = 1)
        // Setting products counts as a changed option, so the options text names "Means of
        // transport" and optionsSetState turns true.
        params.setProducts("16")
        ConnectionStore.instance.set(params)
        val model = RequestOverviewViewModel(app)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Rathaus" to "Hafen", model.fromTitle.value to model.toTitle.value)
        assertEquals("via Marktplatz", model.viaText.value!!.get(app))
        assertEquals("To Hafen", model.toText.value!!.get(app))
        assertEquals("Via Marktplatz, Means of transport", model.optionsDescriptionText.value.toString())
        assertEquals(true, model.optionsSetState.value)
        // without a date the request departs now: no "now" button; a chosen date shows it
        assertEquals(false, model.nowButtonVisible.value)
        model.products = HciUtils.parseDateTime("20261216", "080000")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(true, model.nowButtonVisible.value)
        assertEquals(HciUtils.parseDateTime("20261216", "080000"), ConnectionStore.getRequestParams().date)
        // An empty request has no via and no options; refresh makes the model read the replaced
        // params.
        ConnectionStore.instance.set(ConnectionRequestParams(null, null, null))
        model.refresh()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(model.viaText.value)
        assertEquals(false, model.optionsSetState.value)
    }

    @Test
    fun historyRowShowsPastRequestAndMarksOrDeletesIt() {
        val params = ConnectionRequestParams(Location(name = "Messe", type = 1), Location(name = "Ostbahnhof", type = 1), null)
        params.setProducts("16")
        ConnectionStore.instance.add(params)
        // Filters by start name so that history entries left by other tests do not break the
        // single() checks.
        fun kept() = History.getConnectionRequestHistory().getItems().filter { it.data.start?.name == "Messe" }
        val row = ConnectionRequestHistoryItemView(app, null)
        row.setHistoryItem(kept().single())
        assertEquals(listOf("Messe", "Ostbahnhof", "Means of transport"), listOf(row.fromView, row.toView, row.optionsView).map { it!!.text.toString() })
        row.controlsView.favoriteButton.performClick()
        assertTrue(kept().single().isFavorite)
        // The row is rebound to the item as it was reread after the favorite click, before its
        // delete button is used.
        row.setHistoryItem(kept().single())
        row.controlsView.deleteButton.performClick()
        assertTrue(kept().isEmpty())
    }
}
