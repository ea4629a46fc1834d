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

    /** Arriving by a time before the day's first connection gives the evening before's. */
    @Test
    fun arrivingBeforeTheDaysFirstRunGivesTheEveningBefore() {
        val params = ConnectionRequestParams(station(102, "Rathaus"), station(121, "Klinikum"), HciUtils.parseDateTime("20261216", "050000"))
        params.departureMode = false
        // the first U1 of the day leaves Rathaus at 05:05, the last one of the evening before at 23:35
        val last = requester.search(params, null).connections.last()
        assertEquals("20261215" to 1415, HciUtils.toIsoDate(last.departureDate) to last.departureStop.departureTime)
    }
}
