package talnolor

import de.talnolor.data.GeoPoint
import de.talnolor.data.Location
import de.talnolor.hci.model.HCIServiceResult_JourneyDetails
import de.talnolor.hci.model.HCIServiceResult_Reconstruction
import de.talnolor.hci.model.HCIServiceResult_StationBoard
import de.talnolor.hci.model.HCIServiceResult_TripSearch
import de.talnolor.stubs.TimetableServer
import de.talnolor.utils.HciInterfaceAuthentication
import de.talnolor.utils.HciInterfaceClient
import de.talnolor.utils.HciInterfaceConfiguration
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

/** The timetable client against the stand-in server and its timetable (stubs/resources/timetable). */
@RunWith(RobolectricTestRunner::class)
class HciClientTest {
    private val auth = HciInterfaceAuthentication("AID", "test")
    private val cfg = HciInterfaceConfiguration("HYBRID")
    private val client = HciInterfaceClient("TALNOLOR", "AND", "Talnolor", 1)
    private val requests = HciRequestBuilder("1.5", "de", auth, cfg, client)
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
    fun oneFieldSearchMatchesNames() {
        val request = OneFieldSearchBuilder("1.5", "de", auth, cfg, client).createOneFieldSearchRequest("bahnhof", null, null)
        val found = LocationMapper.getLocations(requests.execute(request!!), false)
        assertEquals(listOf("Talstadt Hauptbahnhof", "Ostbahnhof"), found.map { it.name })
        assertEquals(100, found[0].stationNumber)
    }

    @Test
    fun nearbyStationsComeNearestFirst() {
        val near = LocationMapper.getLocations(requests.execute(requests.createLocGeoPosRequest(GeoPoint(50.108, 8.666), 1000, 5)), false)
        assertEquals(listOf("Rathaus", "Marktplatz"), near.map { it.name })
        assertTrue(near[0].distance in 1 until near[1].distance)
    }

    @Test
    fun stationBoardListsNextDepartures() {
        val result = requests.execute(requests.createStationBoardRequest(station(113, "Hafen"), morning, true, 2))
        val board = (0..1).map { StationBoardJourney(result, it, true) }
        // Hafen is the S2's last stop: only the runs back to Westend leave it, every 20 minutes.
        assertEquals(listOf(8 * 60 + 10, 8 * 60 + 30), board.map { it.stopSequence.departureTime })
        assertEquals("Westend", board[0].destination)
        assertEquals("S2", board[0].product.name)
    }

    @Test
    fun tripSearchChangesAndPagesLater() {
        val first = requests.execute(requests.createTripSearchRequest(station(104, "Universität"), station(113, "Hafen"), morning, true, 1, null))
        val found = first.svcResL[0].res as HCIServiceResult_TripSearch
        val con = found.outConL.single()
        // U1 to the main station, then S2; the 08:10 U1 would reach the same S2, so 08:00 is not it.
        assertEquals(listOf("U1", "S2"), con.secL.map { found.common.prodL[it.jny.prodX].name })
        assertEquals("080000" to "082400", con.dep.dTimeS to con.arr.aTimeS)
        assertEquals("Talstadt Hauptbahnhof", found.common.locL[con.secL[0].arr.locX].name)
        val later = requests.execute(requests.createTripSearchRequest(station(104, "Universität"), station(113, "Hafen"), morning, true, 1, found.outCtxScrF))
        assertEquals("082000", (later.svcResL[0].res as HCIServiceResult_TripSearch).outConL[0].dep.dTimeS)
        val again = requests.execute(requests.createReconstructionRequest(con.ctxRecon))
        assertEquals("082400", (again.svcResL[0].res as HCIServiceResult_Reconstruction).outConL[0].arr.aTimeS)
    }

    @Test
    fun journeyDetailsGiveStops() {
        val board = requests.execute(requests.createStationBoardRequest(station(104, "Universität"), morning, true, 1))
        val jid = (board.svcResL[0].res as HCIServiceResult_StationBoard).jnyL[0].jid
        val details = requests.execute(requests.createJourneyDetailsRequest(jid, morning)).svcResL[0].res as HCIServiceResult_JourneyDetails
        val stops = object : JourneyBase(details.journey, details.common) {}.allStops
        assertEquals(listOf("Universität", "Nordpark", "Rathaus", "Marktplatz", "Talstadt Hauptbahnhof", "Klinikum", "Südfriedhof"),
            (0 until stops.stopCount).map { stops.getStop(it).location.name })
        // The first stop has no arrival, the last no departure.
        assertEquals(listOf(-1, 8 * 60), stops.getStop(0).let { listOf(it.arrivalTime, it.departureTime) })
        assertEquals(listOf(8 * 60 + 15, -1), stops.getStop(6).let { listOf(it.arrivalTime, it.departureTime) })
    }

    @Test
    fun unknownLocationRaisesServiceException() {
        val unknown = station(999, "Nirgendwo")
        val result = requests.execute(requests.createLocDetailsRequest(unknown))
        try {
            LocationMapper.getDetailLocation(result, unknown, false)
            fail()
        } catch (e: ServiceException) {
            assertEquals("LOCATION", e.errorData.code)
        }
    }
}
