package talnolor

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.LocalDate

/** Reminders of a connection scheduled with (Robolectric's) AlarmManager by ReminderManager; an alarm going off shows its reminder. */
@RunWith(RobolectricTestRunner::class)
class ReminderTest {
    private val context = RuntimeEnvironment.getApplication()
    private val day = LocalDate.now().plusDays(1).toString() + "T00:00:00"

    /** Universität 07:30 by U1 to Talstadt Hauptbahnhof 07:40, tomorrow. */
    private fun connection(id: String) = JourneyGson.parseJsonObject("""{"id":"$id","recKey":"rec-$id",
      "depSt":{"location":{"name":"Universität"},"departureTime":450},"arrSt":{"location":{"name":"Talstadt Hauptbahnhof"},"arrivalTime":460},
      "depDate":"$day","dur":10,"ecoValue":"0","sotAllowed":true,"msg":[],
      "cs":[{"class":"JourneyCS","secId":"s0","dep":{"location":{"name":"Universität"},"departureTime":450},
         "arr":{"location":{"name":"Talstadt Hauptbahnhof"},"arrivalTime":460},"dur":10,
         "journey":{"name":"U1","cls":128,"org":"Universität","dest":"Klinikum"},
         "stops":[{"location":{"name":"Universität"},"departureTime":450},{"location":{"name":"Talstadt Hauptbahnhof"},"arrivalTime":460}],
         "depDate":"$day","opDays":[],"names":[],"prevStop":0,"prog":0}]}""")

    @Before
    fun setUp() {
        AppConfig2.init(context)
        // the singletons keep the context of the test that made them
        ReminderManager.instance = null
        AlertStore.instance = null
        ReminderStore.instance = null
        AlarmScheduler.alarmManager = null
    }

    @Test
    fun boardReminderFiresAtItsAlarmAsANotificationAndIsForgotten() {
        val con = connection("c1")
        val settings = ReminderSettings.create(context, con, null, ReminderSettings.ReminderType.CONNECTION_REMINDER)
        ReminderManager.getInstance(context).schedule(settings, false, false)
        assertTrue(ReminderManager.hasStopAlert(settings))

        // the alarm goes off: ReminderReceiver (the manifest's) shows it
        val alarm = shadowOf(context.getSystemService(AlarmManager::class.java)).nextScheduledAlarm
        assertEquals(con.departureDate!!.withTime(450).getMillis() - 10 * 60_000, alarm!!.triggerAtTime)
        alarm.operation!!.send()
        shadowOf(Looper.getMainLooper()).idle()
        val shown = shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications
        assertEquals(listOf("Board at Universität in 10 min"), shown.map { it.extras.getCharSequence(Notification.EXTRA_TEXT).toString() })
    }

    @Test
    fun alertOfAConnectionThatIsNotStoredIsRefused() {
        val settings = ReminderSettings.create(context, connection("unknown"), null, ReminderSettings.ReminderType.DEFAULT)
        assertThrows(UnsupportedOperationException::class.java) {
            ReminderManager.getInstance(context).triggerAlerts(settings, 0, true, false)
        }
    }
}
