package talnolor

import de.talnolor.spf.StartApp
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** The start task counts app starts; on the configured start the reminder is due and turns itself off. */
@RunWith(RobolectricTestRunner::class)
class RatingReminderTest {
    @Test
    fun reminderIsDueOnTheConfiguredStartAndThenOff() {
        val rating = HciUtils.getMap("rating")
        rating.remove("enabled")
        rating.remove("numberofstarts")
        // SHOW_RATING_REMINDER_STARTS=3: each start runs the app's startup tasks (haf_startup_tasks).
        for (start in 1..3) {
            // A new process: the reminder checks once per process.
            RatingReminder.checked = true
            StartApp.launch()
            for (i in 0 until 100) if (rating.get("numberofstarts") != "" + start) { Thread.sleep(10); ShadowLooper.idleMainLooper() }
            ShadowLooper.idleMainLooper()
            assertEquals("" + start, rating.get("numberofstarts"))
            assertEquals(if (start < 3) null else "false", rating.get("enabled"))
        }
    }
}
