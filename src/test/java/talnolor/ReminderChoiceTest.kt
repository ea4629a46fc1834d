package talnolor

import androidx.appcompat.app.AlertDialog
import de.talnolor.spf.StartApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.time.LocalDate

/** The reminder screen's leave reminder, chosen from its list of minutes, sets the reminder and its flag. */
@RunWith(RobolectricTestRunner::class)
class ReminderChoiceTest {
    private val day = LocalDate.now().plusDays(1).toString() + "T00:00:00"

    @Test
    fun leaveReminderSwitchedOffFromTheListClearsItsFlag() {
        val activity = StartApp.launch() as NavigationActivity
        ReminderManager.instance = null
        val connection = JourneyGson.parseJsonObject("""{"id":"c1","recKey":"rec-c1",
          "depSt":{"location":{"name":"Universität"},"departureTime":450},"arrSt":{"location":{"name":"Talstadt Hauptbahnhof"},"arrivalTime":460},
          "depDate":"$day","dur":10,"ecoValue":"0","sotAllowed":true,"msg":[],
          "cs":[{"class":"JourneyCS","secId":"s0","dep":{"location":{"name":"Universität"},"departureTime":450},
             "arr":{"location":{"name":"Talstadt Hauptbahnhof"},"arrivalTime":460},"dur":10,
             "journey":{"name":"U1","cls":128,"org":"Universität","dest":"Klinikum"},
             "stops":[{"location":{"name":"Universität"},"departureTime":450},{"location":{"name":"Talstadt Hauptbahnhof"},"arrivalTime":460}],
             "depDate":"$day","opDays":[],"names":[],"prevStop":0,"prog":0}]}""")
        val screen = PushReminderFragment()
        activity.menuDelegate.showScreen(screen, null, 7)
        ShadowLooper.idleMainLooper()
        val viewModel = screen.viewModel
        viewModel.flags.observeForever { }
        // default lead times: board 10, change 5, leave 2 minutes, no check-out reminder
        viewModel.setAlert(ReminderSettings.create(activity, connection, null, ReminderSettings.ReminderType.CONNECTION_REMINDER), false)
        assertEquals(1 or 2 or 4, viewModel.flags.value)

        ClickDispatcher2(19, screen).onClick(null)
        ShadowLooper.idleMainLooper()
        val list = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        list.performItemClick(list.adapter.getView(0, null, list), 0, 0)
        ShadowLooper.idleMainLooper()

        assertEquals(0, viewModel.walkingDistance.value)
        assertEquals(0, viewModel.alert.value!!.leaveMinutes)
        assertFalse(viewModel.alert.value!!.leaveReminderFlag)
        assertEquals(1 or 2, viewModel.flags.value)
    }
}
