/*
 * Parses a fixed TripSearch answer with Gson into an HCIResult, reconstructs its one connection
 * and binds it to an inflated ConnectionView row. It then reads the four time fields. Because the
 * connection starts and ends with a walk, the ride's times fill the main fields, and the
 * connection's own departure and arrival fill the info fields.
 */
package talnolor

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.google.gson.Gson
import de.talnolor.hci.model.HCIResult
import de.talnolor.spf.R
import de.talnolor.ui.view.ConnectionView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** An overview's connection row (ConnectionView): its times through StopTimeBinder. */
@RunWith(RobolectricTestRunner::class)
class ConnectionRowTest {
    // A walk to Markt (7:58), the U1 to Hafen (8:05 - 8:13), a walk to Kai (8:20).
    private val answer = """{"svcResL":[{"meth":"TripSearch","err":"OK","res":{"common":{
        "locL":[{"name":"Rathaus","type":"S","lid":"A=1@L=110@"},{"name":"Markt","type":"S","lid":"A=1@L=111@"},
          {"name":"Hafen","type":"S","lid":"A=1@L=113@"},{"name":"Kai","type":"S","lid":"A=1@L=114@"}],
        "prodL":[{"name":"U1","number":"1","cls":8}]},
        "outConL":[{"date":"20261216","dur":"002200","chg":0,"dep":{"locX":0,"dTimeS":"075800"},"arr":{"locX":3,"aTimeS":"082000"},
          "secL":[{"type":"WALK","id":"w1","dep":{"locX":0,"dTimeS":"075800"},"arr":{"locX":1,"aTimeS":"080500"},"gis":{"durS":"000700","dist":300}},
          {"type":"JNY","id":"u1","dep":{"locX":1,"idx":0,"dTimeS":"080500"},"arr":{"locX":2,"idx":1,"aTimeS":"081300"},
            "jny":{"jid":"u1","date":"20261216","prodX":0,"dirTxt":"Hafen","stopL":[{"locX":1,"idx":0,"dTimeS":"080500"},{"locX":2,"idx":1,"aTimeS":"081300"}]}},
          {"type":"WALK","id":"w2","dep":{"locX":2,"dTimeS":"081300"},"arr":{"locX":3,"aTimeS":"082000"},"gis":{"durS":"000700","dist":400}}]}]}}]}"""

    @Test
    fun rideTimesWithTheWalksAsInfos() {
        // single() throws if the reconstruction yields no connection or more than one.
        val connection = ReconstructionResult(Gson().fromJson(answer, HCIResult::class.java)).connections.single()
        val context = ApplicationProvider.getApplicationContext<Context>()
        // Inflated without a parent, so the row is bound and read without being laid out.
        val row = LayoutInflater.from(context).inflate(R.layout.haf_view_connection_row, null) as ConnectionView
        row.setConnection(null, connection, null)
        // A hidden field gives null, and null.toString() yields the string "null", so a missing
        // time fails the list comparison instead of throwing.
        fun shown(id: Int) = row.findViewById<TextView>(id).takeIf { it.visibility == View.VISIBLE }?.text.toString()
        // The ride's departure and arrival; the walks' ends (the connection's) as the infos.
        assertEquals(listOf("8:05 AM", "8:13 AM", "7:58 AM", "8:20 AM"), listOf(R.id.text_connection_departure_time,
            R.id.text_connection_arrival_time, R.id.text_connection_departure_info, R.id.text_connection_arrival_info).map(::shown))
    }
}
