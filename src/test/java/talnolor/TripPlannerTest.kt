package talnolor

import android.os.Looper
import de.talnolor.data.Location
import de.talnolor.stubs.TimetableServer
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Trip searches through the app's connection requester and overview against the stand-in timetable server. */
@RunWith(RobolectricTestRunner::class)
class TripPlannerTest {
    private val requester get() = ConnectionRequester(RuntimeEnvironment.getApplication())
    private val morning = HciUtils.parseDateTime("20261216", "080000")

    companion object {
        private lateinit var server: TimetableServer

        @BeforeClass @JvmStatic fun start() { server = TimetableStandIn.start() }

        @AfterClass @JvmStatic fun stop() = TimetableStandIn.stop(server)
    }

    @Before
    fun pointAtStandIn() = TimetableStandIn.pointAt(server)

    private fun station(number: Int, name: String) = Location(name = name, type = 1, stationNumber = number, remoteId = "A=1@L=$number@")

    private fun lines(c: Connection) = (0 until c.sectionCount).map { (c.getSection(it) as ConnectionPartSection).product.name }

    private fun times(c: Connection) = c.departureStop.departureTime to c.arrivalStop.arrivalTime

    @Test
    fun twoTripsGiveTheirOwnConnections() {
        val change = requester.search(ConnectionRequestParams(station(104, "Universität"), station(113, "Hafen"), morning), null).connections[0]
        assertEquals(listOf("U1", "S2"), lines(change))
        assertEquals(8 * 60 to 8 * 60 + 24, times(change))
        assertEquals(24, change.duration)
        assertEquals("Talstadt Hauptbahnhof", change.getSection(0).arrivalStop.location.name)
        val direct = requester.search(ConnectionRequestParams(station(102, "Rathaus"), station(121, "Klinikum"), morning), null).connections[0]
        assertEquals(listOf("U1"), lines(direct))
        assertEquals(8 * 60 + 5 to 8 * 60 + 13, times(direct))
        assertEquals(listOf("Rathaus", "Marktplatz", "Talstadt Hauptbahnhof", "Klinikum"),
            (direct.getSection(0) as ConnectionPartSection).let { s -> (0 until s.stopCount).map { s.getStop(it).location.name } })
    }

    @Test
    fun overviewPagesEarlierAndLater() {
        val overview = OverviewViewModel(RuntimeEnvironment.getApplication())
        fun departures(action: () -> Unit): List<Int> {
            action()
            while (overview.refreshJob!!.isActive) shadowOf(Looper.getMainLooper()).idle()
            return overview.connections.value!!.map { it.departureStop.departureTime }
        }
        // The U1 every 10 minutes, three connections a page.
        assertEquals(listOf(485, 495, 505), departures { overview.loadConnections(ConnectionRequestParams(station(102, "Rathaus"), station(121, "Klinikum"), morning), false) })
        assertEquals(listOf(485, 495, 505, 515, 525, 535), departures { overview.request(RequestAction.LATER, false) })
        assertEquals(listOf(455, 465, 475, 485, 495, 505, 515, 525, 535), departures { overview.request(RequestAction.EARLIER, false) })
        assertEquals(listOf(485, 495, 505), departures { overview.refresh() })
        // Computed again from its key, a connection stays the same.
        val later = overview.connections.value!![1]
        assertEquals(later.checksum, requester.reconstruct(later).checksum)
    }

    @Test
    fun emptyDestinationIsRefused() {
        try {
            requester.search(ConnectionRequestParams(station(102, "Rathaus"), null, morning), null)
            fail()
        } catch (e: RequestException) {
            assertEquals(ErrorCode.INPUT_INCOMPLETE_TARGET, e.reason)
        }
        assertTrue(requester.requestConnection(ConnectionRequestParams(station(102, "Rathaus"), station(121, "Klinikum"), morning), true, null) != null)
    }
}
