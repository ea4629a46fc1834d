package de.talnolor.data.history

import de.talnolor.data.GeoPoint
import de.talnolor.data.Location
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import talnolor.AppConfig2
import talnolor.ConnectionRequestParams
import talnolor.HciUtils
import talnolor.JourneyGson

/** The history lists kept in their stores. */
@RunWith(RobolectricTestRunner::class)
class HistoryStoreTest {
    @Test
    fun historyOutlivesItsRepositoryAndClearingEmptiesIt() {
        AppConfig2.init(RuntimeEnvironment.getApplication())
        History.reloadAll() // History outlives the test's application: read its (empty) stores
        val station = Location(name = "Berlin Hbf", type = 1, geoPoint = GeoPoint(52525589, 13369549))
        History.add(station)
        History.getQuickAccessLocationHistory().put(SmartLocation(station, "Home", initials = "H", id = 7), true)
        History.add(ConnectionRequestParams(station, null, null))

        // A new repository on the same store reads what History wrote.
        val locations = HistoryRepository(30, HistoryStore.smartLocations("history_locations")).getItems()
        assertEquals("Berlin Hbf", locations.single().data.title)
        val dial = HistoryRepository(30, HistoryStore.smartLocations("history_quickaccess")).getItems().single()
        assertEquals(SmartLocation(station, "Home"), dial.data)
        assertTrue(dial.isFavorite)
        assertEquals(7L, dial.data.id)
        assertEquals(1, HistoryRepository(30, HistoryStore.requests("history_requests")).getItems().size)
        // Saved connections come back from their store with the request time.
        val connection = JourneyGson.parseJsonObject("""{"depSt":{"loc":{"name":"A"}},"arrSt":{"loc":{"name":"B"}},
            "ecoValue":0,"sotAllowed":false,"cs":[],"msg":[]}""")
        History.add(connection, 1234)
        History.reloadAll()
        assertEquals(1234L, History.getConnectionRequestTimestamp(connection))

        // The cache screen clears the storage, then History reads the emptied stores.
        HciUtils.clearStorage()
        History.reloadAll()
        assertTrue(History.getLocationHistory().getItems().isEmpty())
    }
}
