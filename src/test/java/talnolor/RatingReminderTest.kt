package talnolor

import android.os.Looper
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The start task counts app starts; on the configured start the reminder is due and turns itself off. */
@RunWith(RobolectricTestRunner::class)
class RatingReminderTest {
    @Test
    fun reminderIsDueOnTheConfiguredStartAndThenOff() {
        AppConfig2.init(RuntimeEnvironment.getApplication())
        val rating = HciUtils.getMap("rating")
        rating.remove("enabled")
        rating.remove("numberofstarts")
        for (start in 1..3) {
            RatingReminder.checked = true
            val job = MainScope().launch { RatingReminder().run(BaseActivity()) }
            while (!job.isCompleted) shadowOf(Looper.getMainLooper()).idle()
            assertEquals("" + start, rating.get("numberofstarts"))
            assertEquals(if (start < 3) null else "false", rating.get("enabled"))
        }
    }
}
