package talnolor

import de.talnolor.data.Location
import de.talnolor.spf.StartApp
import de.talnolor.stubs.TimetableServer
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** Station board, location search and nearby jobs against the timetable stand-in. */
@RunWith(RobolectricTestRunner::class)
class BoardTest {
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

    /** Resolves the board request's station by name; the answer: the error code (null: resolved) and location. */
    private fun resolve(name: String): Pair<ErrorCode?, Location?> {
        val activity = StartApp.launch() as NavigationActivity
        val request = StationTableRequestParams(Location(name = name, isToRefine = true), null, false)
        val done = CountDownLatch(1)
        var answer: Pair<ErrorCode?, Location?>? = null
        LocationResolver(activity, activity, activity.menuDelegate, null, request, object : LocationResolver.ResultCallback {
            override fun onResult(request: RequestParams, errorCode: ErrorCode, location: Location?) { answer = errorCode to location; done.countDown() }
            override fun onFinished(request: RequestParams) { answer = null to (request as StationTableRequestParams).location; done.countDown() }
        }, null).start()
        done.await(10, TimeUnit.SECONDS)
        return answer!!
    }

    @Test
    fun stationNameResolvesToTheStandInsStation() {
        val (error, location) = resolve("Hafen")
        assertEquals(null, error)
        assertEquals(113, location!!.stationNumber)
    }

    @Test
    fun unknownNameIsLocationUnknown() {
        val (error, location) = resolve("Nirgendwo")
        assertEquals(ErrorCode.LOCATION_UNKNOWN, error)
        assertEquals("Nirgendwo", location!!.name)
    }
}
