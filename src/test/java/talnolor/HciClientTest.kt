package talnolor

import de.talnolor.data.Location
import de.talnolor.stubs.TimetableServer
import de.talnolor.utils.HciInterfaceAuthentication
import de.talnolor.utils.HciInterfaceClient
import de.talnolor.utils.HciInterfaceConfiguration
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The timetable client against the stand-in server and its timetable (stubs/resources/timetable). */
@RunWith(RobolectricTestRunner::class)
class HciClientTest {
    private val auth = HciInterfaceAuthentication("AID", "test")
    private val cfg = HciInterfaceConfiguration("HYBRID")
    private val client = HciInterfaceClient("TALNOLOR", "AND", "Talnolor", 1)
    /**
     * Built per test instance from the fields above; the strings are passed as they stand.
     */
    private val requests = HciRequestBuilder("1.5", "de", auth, cfg, client)

    companion object {
        private lateinit var server: TimetableServer

        @BeforeClass @JvmStatic fun start() { server = TimetableStandIn.start() }

        @AfterClass @JvmStatic fun stop() = TimetableStandIn.stop(server)
    }

    /**
     * The server starts once per class, but the target is set again before each test.
     */
    @Before
    fun pointAtStandIn() = TimetableStandIn.pointAt(server)

    /**
     * The remote id is built from the station number, so 999 gives "A=1@L=999@".
     */
    private fun station(number: Int, name: String) = Location(name = name, type = 1, stationNumber = number, remoteId = "A=1@L=$number@")

    @Test
    fun unknownLocationRaisesServiceException() {
        val unknown = station(999, "Nirgendwo")
        val result = requests.execute(requests.createLocDetailsRequest(unknown))
        try {
            // execute returns for the unknown station; the error surfaces only when mapping, so
            // fail() is reached only if mapping returns normally.
            LocationMapper.getDetailLocation(result, unknown, false)
            fail()
        } catch (e: ServiceException) {
            assertEquals("LOCATION", e.errorData.code)
        }
    }
}
