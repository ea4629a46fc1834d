package talnolor

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import de.talnolor.data.Location
import de.talnolor.spf.R
import de.talnolor.stubs.TimetableServer
import de.talnolor.tariff.TariffInfoBoxView
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

/** Fares of connections as the stand-in timetable server prices them, shown in tariff info boxes. */
@RunWith(RobolectricTestRunner::class)
class TariffTest {
    companion object {
        private lateinit var server: TimetableServer

        @BeforeClass @JvmStatic fun start() { server = TimetableStandIn.start() }

        @AfterClass @JvmStatic fun stop() = TimetableStandIn.stop(server)
    }

    @Before
    fun pointAtStandIn() = TimetableStandIn.pointAt(server)

    private fun station(number: Int) = Location(name = "$number", type = 1, stationNumber = number, remoteId = "A=1@L=$number@")

    /** The texts of the info box of the first connection from [from] to [to]. */
    private fun infoBox(from: Int, to: Int): List<String> {
        val params = ConnectionRequestParams(station(from), station(to), HciUtils.parseDateTime("20261216", "080000"))
        val connection = ConnectionRequester(RuntimeEnvironment.getApplication()).search(params, null).connections[0]
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val box = TariffInfoBoxView(activity, null)
        activity.setContentView(box)
        box.setTariffInfoBox(connection.tariff!!.infoBoxes[0])
        ShadowLooper.idleMainLooper()
        return listOf(R.id.text_tariff_info_validity, R.id.button_tariff_info_details).map { box.findViewById<TextView>(it).text.toString() }
    }

    @Test
    fun connectionsOfDifferentLengthShowDifferentFares() {
        // Marktplatz - Hauptbahnhof stays in zone A; Universität - Hauptbahnhof crosses C, B and A.
        assertEquals(listOf("Zones A", "from 1,60 €"), infoBox(101, 100))
        assertEquals(listOf("Zones ABC", "from 2,80 €"), infoBox(104, 100))
    }
}
