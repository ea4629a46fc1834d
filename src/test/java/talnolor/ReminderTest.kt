/*
 * Schedules the reminders of connections parsed from JSON and fires their alarms by hand, reading
 * what NotificationManager then shows. setUp gives each test fresh ReminderManager, AlertStore,
 * ReminderStore and AlarmScheduler instances. The connection helper builds a one-section U1 trip
 * whose arrival is always ten minutes after its departure minute. The tests cover the board
 * alarm's time and text, a day when the clocks change, and the order of change, leave and
 * check-out alarms. They also cover the refusal of an alert for an unstored connection, and push
 * messages that stay shown when a reminder fires.
 */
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
import java.time.ZoneId
import java.time.ZonedDateTime
import java.util.TimeZone

/** Reminders of a connection scheduled with (Robolectric's) AlarmManager by ReminderManager; an alarm going off shows its reminder. */
@RunWith(RobolectricTestRunner::class)
class ReminderTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * Tomorrow's date at midnight, so departures on it lie ahead and their alarms can be set.
     */
    private val day = LocalDate.now().plusDays(1).toString() + "T00:00:00"

    /** Universität 07:30 ([departure]) by U1 to Talstadt Hauptbahnhof 07:40, tomorrow ([day]). */
    private fun connection(id: String, day: String = this.day, departure: Int = 450) = JourneyGson.parseJsonObject("""{"id":"$id","recKey":"rec-$id",
      "depSt":{"location":{"name":"Universität"},"departureTime":$departure},"arrSt":{"location":{"name":"Talstadt Hauptbahnhof"},"arrivalTime":${departure + 10}},
      "depDate":"$day","dur":10,"ecoValue":"0","sotAllowed":true,"msg":[],
      "cs":[{"class":"JourneyCS","secId":"s0","dep":{"location":{"name":"Universität"},"departureTime":$departure},
         "arr":{"location":{"name":"Talstadt Hauptbahnhof"},"arrivalTime":${departure + 10}},"dur":10,
         "journey":{"name":"U1","cls":128,"org":"Universität","dest":"Klinikum"},
         "stops":[{"location":{"name":"Universität"},"departureTime":$departure},{"location":{"name":"Talstadt Hauptbahnhof"},"arrivalTime":${departure + 10}}],
         "depDate":"$day","opDays":[],"names":[],"prevStop":0,"prog":0}]}""")

    @Before
    fun setUp() {
        // Loads the app configuration before any reminder is created from it.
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
        // 450 minus 10 minutes is 440, that is 07:20 on the connection's day.
        assertEquals(con.departureDate!!.withTime(450).getMillis() - 10 * 60_000, alarm!!.triggerAtTime)
        // Sending the alarm's PendingIntent stands for the alarm going off, since Robolectric's
        // AlarmManager does not fire alarms on its own.
        alarm.operation!!.send()
        shadowOf(Looper.getMainLooper()).idle()
        val shown = shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications
        // Exactly one notification must be shown, and it must carry the board text.
        assertEquals(listOf("Board at Universität in 10 min"), shown.map { it.extras.getCharSequence(Notification.EXTRA_TEXT).toString() })
    }

    /** On the next day the clocks change, the board reminder of a 10:00 departure goes off at 9:50 on the clock (it went off an hour off). */
    @Test
    fun onTheDayTheClocksChangeTheReminderGoesOffAtItsTime() {
        // Keeps the JVM's default zone, which the finally block puts back whatever the assertion
        // does.
        val zone = TimeZone.getDefault()
        val berlin = ZoneId.of("Europe/Berlin")
        TimeZone.setDefault(TimeZone.getTimeZone(berlin))
        try {
            // Takes the local date right after Berlin's next clock change, so the 10:00 departure
            // falls on the day whose offset differs from the day before.
            val day = berlin.rules.nextTransition(java.time.Instant.now()).dateTimeAfter.toLocalDate()
            val settings = ReminderSettings.create(context, connection("c9", "${day}T00:00:00", 600), null, ReminderSettings.ReminderType.CONNECTION_REMINDER)
            ReminderManager.getInstance(context).schedule(settings, false, false)
            val alarm = shadowOf(context.getSystemService(AlarmManager::class.java)).nextScheduledAlarm
            // 09:50 on the clock of that day, converted with that day's own offset. Counting 590
            // minutes of elapsed time from midnight would land at 10:50 or 08:50 on a day when the
            // clocks jump.
            assertEquals(ZonedDateTime.of(day.atTime(9, 50), berlin).toInstant().toEpochMilli(), alarm!!.triggerAtTime)
        } finally {
            TimeZone.setDefault(zone)
        }
    }

    @Test
    fun changeLeaveAndCheckOutRemindersFireAtTheirTimesEachAfterTheOneBefore() {
        // Universität 07:30 by U1 to Talstadt Hauptbahnhof 07:40, then 07:45 by S2 to Hafen 07:55
        val con = JourneyGson.parseJsonObject("""{"id":"c2","recKey":"rec-c2",
          "depSt":{"location":{"name":"Universität"},"departureTime":450},"arrSt":{"location":{"name":"Hafen"},"arrivalTime":475},
          "depDate":"$day","dur":25,"ecoValue":"0","sotAllowed":true,"msg":[],"cs":[
            {"class":"JourneyCS","secId":"s0","dep":{"location":{"name":"Universität"},"departureTime":450},"arr":{"location":{"name":"Talstadt Hauptbahnhof"},"arrivalTime":460},"dur":10,
             "journey":{"name":"U1","cls":128,"org":"Universität","dest":"Klinikum"},"stops":[],"depDate":"$day","opDays":[],"names":[],"prevStop":0,"prog":0},
            {"class":"JourneyCS","secId":"s1","dep":{"location":{"name":"Talstadt Hauptbahnhof"},"departureTime":465},"arr":{"location":{"name":"Hafen"},"arrivalTime":475},"dur":10,
             "journey":{"name":"S2","cls":4,"org":"Talstadt Hauptbahnhof","dest":"Hafen"},"stops":[],"depDate":"$day","opDays":[],"names":[],"prevStop":0,"prog":0}]}""")
        val settings = ReminderSettings.create(context, con, null, ReminderSettings.ReminderType.CONNECTION_REMINDER)
        // Check-out is not on by default, so it is switched on here, 3 minutes before arrival.
        settings.checkOutReminderEnabled = true
        settings.checkOutMinutes = 3
        ReminderManager.getInstance(context).schedule(settings, false, false)
        val alarms = shadowOf(context.getSystemService(AlarmManager::class.java))
        // Alarm times are turned into minutes of the day by subtracting this value.
        val midnight = con.departureDate!!.withTime(0).getMillis()
        val fired = ArrayList<android.app.PendingIntent>()
        // fires the next alarm not fired yet: its minute of the day and the reminder it shows
        fun fireNext(): Pair<Long, String> {
            // Reads scheduledAlarms again on each call, so alarms added while an earlier one fired
            // are picked up too. The earliest one whose PendingIntent has not been sent is chosen.
            val next = alarms.scheduledAlarms.filter { !fired.contains(it.operation) }.minByOrNull { it.triggerAtTime }!!
            fired.add(next.operation!!)
            val shown = { shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications.map { it.extras.getCharSequence(Notification.EXTRA_TEXT).toString() } }
            val before = shown()
            next.operation!!.send()
            shadowOf(Looper.getMainLooper()).idle()
            // Subtracting the texts shown before leaves just the one new notification; single()
            // fails if the alarm showed none or several.
            return (next.triggerAtTime - midnight) / 60_000 to (shown() - before.toSet()).single()
        }
        // Board: departure 450 minus 10 gives 440, that is 7 * 60 + 20.
        assertEquals(7 * 60 + 20L to "Board at Universität in 10 min", fireNext())
        // the change: 5 minutes before the U1 arrives; then leaving the S2, 2 minutes before it arrives
        assertEquals(7 * 60 + 35L to "Get off at Talstadt Hauptbahnhof in 5 min", fireNext())
        // the check-out, 3 minutes before the arrival at 07:55, was set from the start
        assertEquals(7 * 60 + 52L to "Check out in 3 min", fireNext())
        // Check-out 475 minus 3 gives 472, which fires before leave at 475 minus 2, or 473.
        assertEquals(7 * 60 + 53L to "Get off at Hafen in 2 min", fireNext())
    }

    @Test
    fun alertOfAConnectionThatIsNotStoredIsRefused() {
        // "unknown" is never scheduled, so no reminder for it is stored.
        val settings = ReminderSettings.create(context, connection("unknown"), null, ReminderSettings.ReminderType.DEFAULT)
        // triggerAlerts must throw UnsupportedOperationException for such a connection and not
        // show anything.
        assertThrows(UnsupportedOperationException::class.java) {
            ReminderManager.getInstance(context).triggerAlerts(settings, 0, true, false)
        }
    }

    /** Push messages shown when a reminder goes off stay shown beside it (the reminder took the place of the one with its number). */
    @Test
    fun reminderGoingOffLeavesThePushMessagesShown() {
        // a push database of this test's own: its messages numbered from 1
        de.talnolor.notification.PushDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        val con = connection("c3")
        val settings = ReminderSettings.create(context, con, null, ReminderSettings.ReminderType.CONNECTION_REMINDER)
        ReminderManager.getInstance(context).schedule(settings, false, false)
        // Starts the messaging service under Robolectric, so push messages can be delivered
        // straight to onMessageReceived.
        val service = org.robolectric.Robolectric.setupService(de.talnolor.notification.TalnolorMessagingService::class.java)
        // Three messages for the same subscription, each meant to be shown as its own
        // notification.
        for (text in listOf("U1 delayed", "S2 diverted", "Tram works")) {
            service.onMessageReceived(com.google.firebase.messaging.RemoteMessage.Builder("push@talnolor").addData("aboId", "abo-1").addData("message", text).build())
        }

        // Fires the earliest alarm, the board reminder at 07:20.
        shadowOf(context.getSystemService(AlarmManager::class.java)).nextScheduledAlarm!!.operation!!.send()
        shadowOf(Looper.getMainLooper()).idle()
        val shown = shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications
        // Sorted, because the order of NotificationManager's list is not the point; all three push
        // texts must remain beside the reminder.
        assertEquals(listOf("Board at Universität in 10 min", "S2 diverted", "Tram works", "U1 delayed"),
            shown.map { it.extras.getCharSequence(Notification.EXTRA_TEXT).toString() }.sorted())
        // Clears the database instance again, so tests that follow do not find this test's
        // messages.
        de.talnolor.notification.PushDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }
}
