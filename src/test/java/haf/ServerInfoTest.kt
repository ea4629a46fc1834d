/*
 * Launches the app against a local timetable server shared by the whole class and checks that the
 * product filters requested at start reach ProductFilterConfigStore.
 */
package haf

import android.os.Looper
import de.talnolor.spf.StartApp
import de.talnolor.stubs.TimetableServer
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import talnolor.TimetableStandIn

/** At start the server info request stores the server's product filters and the app reads them back. */
@RunWith(RobolectricTestRunner::class)
class ServerInfoTest {
    companion object {
        private lateinit var server: TimetableServer

        @BeforeClass @JvmStatic fun start() { server = TimetableStandIn.start() }

        @AfterClass @JvmStatic fun stop() = TimetableStandIn.stop(server)
    }

    @Test
    fun startLoadsProductFilters() {
        TimetableStandIn.pointAt(server)
        // Emptied first so the loop below waits for this launch's result rather than one left by
        // an earlier launch.
        ProductFilterConfigStore.filterConfigs = emptyList()
        StartApp.launch()
        // Runs up to 100 rounds, each advancing the main looper by 100 ms and then sleeping 20 ms
        // so the request's own thread can finish.
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
            if (ProductFilterConfigStore.filterConfigs.isNotEmpty()) break
            Thread.sleep(20)
        }
        // single() fails unless exactly one config arrived, including when the loop ran out
        // without any.
        val options = ProductFilterConfigStore.filterConfigs.single().options
        assertEquals(listOf("16" to "S2", "32" to "Bus 30", "128" to "U1"), options.map { it.value to it.title })
    }
}
