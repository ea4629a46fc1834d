package talnolor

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

/** Trip searches through the app's connection requester against the stand-in timetable server. */
@RunWith(RobolectricTestRunner::class)
class ConnectionRequesterTest {
    private val requester get() = ConnectionRequester(RuntimeEnvironment.getApplication())
    private val morning = HciUtils.parseDateTime("20261216", "080000")

    companion object {
        private val server = TimetableServer()

        @BeforeClass @JvmStatic fun start() { server.start() }

        @AfterClass @JvmStatic fun stop() {
            server.stop()
            System.clearProperty("talnolor.port")
        }
    }

    @Before
    fun pointAtStandIn() {
        val port = server.url().substringAfter("localhost:").substringBefore('/')
        System.setProperty("talnolor.port", port)
        AppConfig2.init(RuntimeEnvironment.getApplication())
        BaseUrlConfig.baseUrls["QUERY-HOST"] = "http://localhost:$port"
    }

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
    fun earlierAndLaterPages() {
        val params = ConnectionRequestParams(station(102, "Rathaus"), station(121, "Klinikum"), morning)
        val first = requester.search(params, null)
        val later = requester.search(params, first.scrollForward)
        val earlier = requester.search(params, first.scrollBack)
        // The U1 every 10 minutes: three per page.
        assertEquals(listOf(485, 495, 505), first.connections.map { it.departureStop.departureTime })
        assertEquals(listOf(515, 525, 535), later.connections.map { it.departureStop.departureTime })
        assertEquals(listOf(455, 465, 475), earlier.connections.map { it.departureStop.departureTime })
        // Computed again from its key, the connection stays the same.
        assertEquals(later.connections[0].checksum, requester.reconstruct(later.connections[0]).checksum)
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
