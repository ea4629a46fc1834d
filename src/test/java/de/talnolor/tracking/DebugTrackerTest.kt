package de.talnolor.tracking

import de.talnolor.data.tracking.TrackingDatabase
import de.talnolor.data.tracking.TrackingEvent
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import talnolor.HciUtils
import kotlin.concurrent.thread

/** With tracking logging on, what the app tracks is stored in the tracking database. */
@RunWith(RobolectricTestRunner::class)
class DebugTrackerTest {
    @Test
    fun trackedEventIsListedFromTheDatabase() {
        val app = RuntimeEnvironment.getApplication()
        HciUtils.getStorage("DEBUG").put("tracking_logging_enable", "1")
        Webbug.addTracker(DebugTracker(app))
        Webbug.trackEvent("tripplanner-tab-displayed", Webbug.Param("type", "map"))
        var events = emptyList<TrackingEvent>()
        for (i in 0 until 500) {
            thread { @Suppress("UNCHECKED_CAST") run { events = TrackingDatabase.getInstance(app).trackingEventDao().all as List<TrackingEvent> } }.join()
            if (events.any { it.trackingKey == "EVENT: tripplanner-tab-displayed" }) break
            Thread.sleep(20)
        }
        assertTrue(events.map { it.trackingKey + " " + it.parameter }.toString(),
            events.any { it.trackingKey == "EVENT: tripplanner-tab-displayed" && it.parameter == "type=map" })
    }
}
