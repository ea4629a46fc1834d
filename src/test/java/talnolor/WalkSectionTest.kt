/*
 * Parses a canned TripSearch answer with Gson into HCIResult and hands it to ReconstructionResult.
 * It then checks the first section of the single connection: type, duration, distance, indoor
 * flag, step names and traffic message, plus the connection's departure stop.
 */
package talnolor

import com.google.gson.Gson
import de.talnolor.data.TalnolorDataTypes.IVGisType
import de.talnolor.hci.model.HCIResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A connection answer's walk section, as the trip search reads it (ReconstructionResult -> HciConnection). */
@RunWith(RobolectricTestRunner::class)
class WalkSectionTest {
    /**
     * Indices tie the answer together: locX 0 and 1 are Rathaus and Markt, rRefL [0] picks the
     * only remark (INDOOR), and trfMsgX 0 picks the only traffic message. Durations are HHMMSS, so
     * durS 000700 is 7 minutes and durR 000500 is 5.
     */
    private val answer = """{"svcResL":[{"meth":"TripSearch","err":"OK","res":{"common":{
        "locL":[{"name":"Rathaus","type":"S","lid":"A=1@L=110@"},{"name":"Markt","type":"S","lid":"A=1@L=111@"}],
        "remL":[{"type":"A","code":"INDOOR"}],"trffMsgL":[{"locX":1,"name":"Roadworks"}]},
        "outConL":[{"date":"20261216","secL":[{"type":"WALK","id":"w1",
          "dep":{"locX":0,"dTimeS":"080000"},"arr":{"locX":1,"aTimeS":"080700"},
          "gis":{"durS":"000700","durR":"000500","dist":300,"rRefL":[0],"msgL":[{"type":"TRAF","trfMsgX":0}]}}]}]}}]}"""

    @Test
    fun walkSectionKeepsItsRouteData() {
        // single() also fails the test when the answer yields other than exactly one connection.
        val connection = ReconstructionResult(Gson().fromJson(answer, HCIResult::class.java)).connections.single()
        val walk = connection.getSection(0) as WalkSection
        assertEquals(IVGisType.WALK, walk.type)
        // The real-time duration wins over the planned one.
        assertEquals(5 to 300, walk.duration to walk.distance)
        assertTrue(walk.isIndoor)
        assertEquals(listOf("Rathaus", "Markt"), walk.steps.map { it.location.name })
        // The traffic message's own name replaces its location's.
        assertEquals(listOf("Roadworks"), walk.trafficInfo!!.locations!!.map { it.name })
        assertEquals("Rathaus", connection.departureStop.location.name)
    }
}
