package talnolor

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import de.talnolor.app.menu.navigationactions.ConnectionSearch
import de.talnolor.data.history.History
import de.talnolor.data.history.SmartLocation
import de.talnolor.home.view.HomeModuleTakeMeView
import org.junit.Assert.assertSame
import org.robolectric.shadows.ShadowDialog
import de.talnolor.app.menu.TalnolorBottomSheetMenu
import de.talnolor.app.menu.navigationactions.TrainSearch
import de.talnolor.data.JourneyPushAbo
import de.talnolor.data.Location
import de.talnolor.spf.StartApp
import de.talnolor.utils.ContactPermissionUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** Clicks the screens hand to DispatchingClickListener and IntervalClickListener. */
@RunWith(RobolectricTestRunner::class)
class DispatchedClicksTest {
    /**
     * Returns the first non-null value, idling the main looper before each probe; after 500 tries
     * 20 ms apart, about 10 seconds, it throws instead.
     */
    private fun <T> waitFor(value: () -> T?): T {
        for (i in 0 until 500) {
            ShadowLooper.idleMainLooper()
            value()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("nothing came")
    }

    /**
     * Depth-first with each parent ahead of its children, so last() below picks the final text in
     * that order.
     */
    private fun views(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

    @Test
    fun pictureButtonAndContactNoticeOpenTheirSheets() {
        val activity = StartApp.launch() as NavigationActivity
        // The emergency contact's picture button shows the picture menu (kind 0).
        val edit = EmergencyContactEditFragment()
        activity.menuDelegate.showScreen(edit, null, 7)
        ShadowLooper.idleMainLooper()
        edit.requireView().findViewById<View>(de.talnolor.spf.R.id.button_contact_image).performClick()
        ShadowLooper.idleMainLooper()
        // The sheet is looked up by its tag among the edit screen's child fragments.
        assertTrue(edit.childFragmentManager.findFragmentByTag("editContactIconMenu") is TalnolorBottomSheetMenu)
        // The location search's contact notice tells more and is not offered again (kind 26).
        val search = LocationSearchFragment()
        activity.menuDelegate.showScreen(search, null, 7)
        ShadowLooper.idleMainLooper()
        // single() fails unless exactly one button carries this text.
        views(search.requireView()).filterIsInstance<Button>().single { it.text == "Learn more" }.performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(search.parentFragmentManager.fragments.any { it is ContactPermissionInfoDialog })
        // The same click also records that the notice was closed.
        assertTrue(ContactPermissionUtils.hasUserClosedPermissionInfo())
    }

    @Test
    fun homeTakeMeThereModulePlansToThePlaceChosen() {
        // Seeds one quick-access place labelled "Fair"; finally empties the history again so other
        // tests start without it.
        History.getQuickAccessLocationHistory().replaceAll(listOf(SmartLocation(Location(name = "Messe", type = 1, stationNumber = 111, remoteId = "A=1@L=111@"), "Fair")))
        try {
            val activity = StartApp.launch() as NavigationActivity
            val module = views(activity.menuDelegate.activeScreen.requireView()).filterIsInstance<HomeModuleTakeMeView>().single()
            // The module's last text opens a dialog listing the quick-access places by label.
            views(module).filterIsInstance<TextView>().last().performClick()
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            assertEquals("Fair", dialog.listView.adapter.getItem(0))
            dialog.listView.performItemClick(null, 0, 0)
            ShadowLooper.idleMainLooper()
            // assertSame, as ConnectionSearch is a single object instance.
            assertSame(ConnectionSearch, activity.menuDelegate.currentItem)
            assertEquals("Messe", ConnectionStore.instance.get().destination?.name)
        } finally {
            History.getQuickAccessLocationHistory().replaceAll(emptyList())
        }
    }

    @Test
    fun journeyDetailsAlarmActionOpensTheBoardingScreenWhoseConfirmSubscribesToThePartChosen() {
        val server = TimetableStandIn.start()
        try {
            TimetableStandIn.pointAt(server)
            val activity = openJourneyAlarmOfTheLastBus()
            val boarding = activity.menuDelegate.activeScreen as AboBoardingFragment
            // the whole journey at first; the alighting stop is chosen from the stops after the boarding stop
            boarding.requireView().findViewById<View>(de.talnolor.spf.R.id.abo_an_button).performClick()
            (ShadowDialog.getLatestDialog() as android.app.AlertDialog).listView.performItemClick(null, 0, 0)
            // the boarding stop is chosen from the stops with a departure; the alighting stop Marktplatz, no
            // longer after it, gives way to the journey's end
            boarding.requireView().findViewById<View>(de.talnolor.spf.R.id.abo_ab_button).performClick()
            val stops = ShadowDialog.getLatestDialog() as AlertDialog
            // Each item is an android.util.Pair whose first value is the stop's Location; index 1
            // is Marktplatz.
            assertEquals("Marktplatz", (stops.listView.adapter.getItem(1) as android.util.Pair<*, *>).first.let { (it as Location).name })
            stops.listView.performItemClick(null, 1, 1)
            boarding.requireView().findViewById<View>(de.talnolor.spf.R.id.abo_button).performClick()
            ShadowLooper.idleMainLooper()
            // Asking under the same scope key returns the boarding screen's view model, whose abo
            // holds what the confirm subscribed.
            val abo = JsonUtil.getViewModelProvider(activity, boarding, JourneyDetailsScreen.ABO_BOARDING_SCOPE).get(AboViewModel::class.java).abo.value as JourneyPushAbo
            assertEquals("Marktplatz", abo.journeyDepartureLocation?.name)
            assertEquals("Messe", abo.journeyArrivalLocation?.name)
            // subscribed, the screen closes
            assertTrue(activity.menuDelegate.activeScreen is JourneyDetailsScreen)
        } finally {
            TimetableStandIn.stop(server)
        }
    }

    /** Turned (the activity recreated), the journey alarm screen still shows the journey chosen (its scope's view model kept). */
    @Test
    fun recreatedJourneyAlarmScreenKeepsItsJourney() {
        val server = TimetableStandIn.start()
        try {
            TimetableStandIn.pointAt(server)
            val activity = openJourneyAlarmOfTheLastBus()
            // What the alarm screen showed before recreation is the expectation after it.
            val shown = StartApp.visibleTexts(activity.menuDelegate.activeScreen!!.requireView())
            assertTrue(shown.toString(), shown.contains("Ostbahnhof"))
            val recreated = StartApp.recreate(activity) as NavigationActivity
            ShadowLooper.idleMainLooper()
            assertEquals(shown, StartApp.visibleTexts((recreated.menuDelegate.activeScreen as AboBoardingFragment).requireView()))
        } finally {
            TimetableStandIn.stop(server)
        }
    }

    /** Opens the journey alarm screen from the details of the last bus back from Ostbahnhof after 22:05 (Ostbahnhof, Marktplatz, Messe). */
    private fun openJourneyAlarmOfTheLastBus(): NavigationActivity {
        val activity = StartApp.launch() as NavigationActivity
        // Pushing the entry opens the train search, and idling lets the screen be created before
        // the cast.
        activity.menuDelegate.pushStackEntry(TrainSearch)
        ShadowLooper.idleMainLooper()
        val trains = activity.menuDelegate.activeScreen as TrainSearchScreen
        // The date is given as yyyyMMdd and HHmmss strings: 16 December 2026, 22:05.
        trains.request.date = HciUtils.parseDateTime("20261216", "220500")
        trains.request.location = Location(name = "Messe", type = 1, stationNumber = 111, remoteId = "A=1@L=111@")
        trains.nameInput.setText("Bus 30")
        trains.search()
        // Waits until the details screen is active and its journey's stop sequence has loaded
        // before its actions are read.
        val details = waitFor {
            (activity.menuDelegate.activeScreen as? JourneyDetailsScreen)?.takeIf { it.journey?.hasStopSequenceLoaded() == true }
        }
        // Exactly one visible action with the journey alarm title must exist, or single() fails.
        details.menuActions.single { it.titleResId == de.talnolor.spf.R.string.haf_push_add_journey_alarm && it.isVisible }.execute()
        ShadowLooper.idleMainLooper()
        return activity
    }
}
