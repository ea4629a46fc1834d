/*
 * Walks a stored connection reminder through the push centre's edit flow under Robolectric and
 * checks what is saved and scheduled. The reminder is stored first with no alarm set, and the
 * singletons are cleared so they are built again from this activity. The push centre is then
 * opened, the first subscription row expanded and its edit screen shown. The test turns the leave
 * reminder off from the minutes dialog and watches the viewModel's flags change. Saving must store
 * zero leave minutes, set the board alarm and return to the push centre.
 */
package talnolor

import android.Manifest
import android.app.AlarmManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import de.talnolor.app.menu.navigationactions.Push
import de.talnolor.spf.R
import de.talnolor.spf.StartApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.LocalDate

/**
 * A reminder of the push centre, edited from its row: the reminder screen's leave reminder, chosen
 * from its list of minutes, clears its flag; saving schedules the reminder's alarms.
 */
@RunWith(RobolectricTestRunner::class)
class ReminderChoiceTest {
    /**
     * Tomorrow at midnight, so the departure at minute 450 of that day is still in the future when
     * the alarms are scheduled.
     */
    private val day = LocalDate.now().plusDays(1).toString() + "T00:00:00"

    @Test
    fun leaveReminderSwitchedOffInTheReminderScreenIsSavedAndScheduled() {
        val activity = StartApp.launch() as NavigationActivity
        // Clears the cached reminder singletons and the alarm manager, so each is built again from
        // this activity's context.
        ReminderManager.instance = null
        AlertStore.instance = null
        ReminderStore.instance = null
        AlarmScheduler.alarmManager = null
        shadowOf(activity.application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val connection = JourneyGson.parseJsonObject("""{"id":"c1","recKey":"rec-c1",
          "depSt":{"location":{"name":"Universität"},"departureTime":450},"arrSt":{"location":{"name":"Talstadt Hauptbahnhof"},"arrivalTime":460},
          "depDate":"$day","dur":10,"ecoValue":"0","sotAllowed":true,"msg":[],
          "cs":[{"class":"JourneyCS","secId":"s0","dep":{"location":{"name":"Universität"},"departureTime":450},
             "arr":{"location":{"name":"Talstadt Hauptbahnhof"},"arrivalTime":460},"dur":10,
             "journey":{"name":"U1","cls":128,"org":"Universität","dest":"Klinikum"},
             "stops":[{"location":{"name":"Universität"},"departureTime":450},{"location":{"name":"Talstadt Hauptbahnhof"},"arrivalTime":460}],
             "depDate":"$day","opDays":[],"names":[],"prevStop":0,"prog":0}]}""")
        // a reminder kept on the device, its alarms not set
        ReminderManager.getInstance(activity).schedule(
            ReminderSettings.create(activity, connection, null, ReminderSettings.ReminderType.CONNECTION_REMINDER), false, true)
        // Nothing has been scheduled yet, so any alarm seen after saving comes from the save.
        assertEquals(null, shadowOf(activity.getSystemService(AlarmManager::class.java)).nextScheduledAlarm)

        // the push centre from the drawer; the reminder's row opened, its edit button tapped
        activity.menuDelegate.pushStackEntry(Push)
        // Polls up to 250 times with 20 ms sleeps, about 5 s in all, until the list has loaded and
        // shows a subscription row.
        for (i in 0 until 250) if (firstSubscriptionRow(activity) == null) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() }
        firstSubscriptionRow(activity)!!.findViewById<View>(R.id.container_subscr).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The row is looked up again after the click, because expanding it lays the list out anew.
        firstSubscriptionRow(activity)!!.findViewById<View>(R.id.btn_subscr_edit).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val screen = activity.menuDelegate.activeScreen as PushReminderFragment
        val flags = screen.viewModel.flags
        // An empty observer keeps flags active, so its value follows the edits while the test
        // reads it.
        flags.observeForever { }
        // default lead times: board 10, change 5, leave 2 minutes, no check-out reminder
        assertEquals(1 or 2 or 4, flags.value)
        val leave = activity.findViewById<TextView>(R.id.push_reminder_leave)
        assertEquals("Reminder to get off: 2 min", leave.text.toString())

        leave.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The leave reminder's click opens an AlertDialog with a list of minutes; item 0 is the
        // choice that turns the reminder off.
        val list = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        list.performItemClick(list.adapter.getView(0, null, list), 0, 0)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Reminder to get off: Off", leave.text.toString())
        // Turning leave off takes the flags from 7 to 3, so bit 4 belongs to the leave reminder.
        assertEquals(1 or 2, flags.value)

        activity.findViewById<View>(R.id.push_reminder_save).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val saved = ReminderManager.getInstance(activity).getAlert(connection)
        assertEquals(0, saved.leaveMinutes)
        assertFalse(saved.leaveReminderFlag)
        // its board reminder's alarm, 10 minutes before 07:30
        val alarm = shadowOf(activity.getSystemService(AlarmManager::class.java)).nextScheduledAlarm
        // Minute 450 is 07:30, and 10 minutes earlier gives 07:20, the trigger time in epoch
        // milliseconds.
        assertEquals(connection.departureDate!!.withTime(450).getMillis() - 10 * 60_000, alarm!!.triggerAtTime)
        // Lets the navigation that follows the save run before the active screen is checked.
        shadowOf(Looper.getMainLooper()).idle()
        // back in the push centre
        assertEquals(PushHistoryScreen::class.java, activity.menuDelegate.activeScreen?.javaClass)
    }
}
