/*
 * Opens the planner's options screen on a freshly launched NavigationActivity, works its controls
 * and then reads ConnectionStore's request to see each change arrive. The controls covered are a
 * group's checkbox, a via from the location search with its stay, a saved profile chosen again,
 * and a radio choice followed by reset. The timetable server is shared by the whole class. setUp
 * points the app at it and blanks the stored request before each test. Options can still carry
 * over from an earlier test's trip, so the bicycle box is clicked only while unticked. Most checks
 * run after goBack and a looper idle.
 */
package talnolor

import android.view.View
import android.widget.CheckBox
import android.widget.ListView
import android.widget.NumberPicker
import android.widget.RadioButton
import androidx.appcompat.app.AlertDialog
import android.widget.TextView
import de.talnolor.app.menu.navigationactions.KidsConnectionOptions
import de.talnolor.spf.StartApp
import de.talnolor.stubs.TimetableServer
import de.talnolor.ui.view.ComplexButton
import de.talnolor.ui.view.ViaInputView
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/** The planner's options screen (as the request screen or the drawer opens it) changes the planner's request. */
@RunWith(RobolectricTestRunner::class)
class OptionsScreenTest {
    companion object {
        private lateinit var server: TimetableServer

        /**
         * Runs once before any test of the class; each test's setUp then calls pointAt with this
         * server.
         */
        @BeforeClass @JvmStatic fun start() { server = TimetableStandIn.start() }

        @AfterClass @JvmStatic fun stop() = TimetableStandIn.stop(server)
    }

    @Before
    fun setUp() {
        TimetableStandIn.pointAt(server)
        ConnectionStore.setRequestParams(ConnectionRequestParams(null, null, null))
    }

    /**
     * Returns the first ComplexButton below view whose first child, cast to TextView, shows title.
     * The cast throws if a ComplexButton's first child is not a TextView, and first() throws when
     * no button matches.
     */
    private fun button(view: View, title: String) =
        viewsUnder(view, ComplexButton::class.java).first { (it.getChildAt(0) as TextView).text == title }

    /**
     * Launches the app and shows the options screen with the Default scope directly, without going
     * through the request screen. Idling the looper lets the fragment create its view before
     * callers use requireView.
     */
    private fun openOptions(): NavigationActivity {
        val activity = StartApp.launch() as NavigationActivity
        activity.menuDelegate.showScreen(ConnectionOptionsFragment.create(ScopedOptionsViewModel.Scope.Default), null, 7)
        ShadowLooper.idleMainLooper()
        return activity
    }

    @Test
    fun optionOnTheGroupsScreenReachesThePlannersRequest() {
        val activity = openOptions()
        val options = activity.menuDelegate.activeScreen!!
        // The group's button opens a new screen above the options, so activeScreen is read again
        // to get it.
        button(options.requireView(), "Accessibility").performClick()
        val group = activity.menuDelegate.activeScreen!!
        assertEquals("Accessibility", group.title)
        // (the box shows the request's value: an earlier test's trip may have it set already)
        viewsUnder(group.requireView(), CheckBox::class.java).single { it.text == "Take a bicycle" }.let { if (!it.isChecked) it.performClick() }
        // After going back, the bicycle choice is stored in the request's options as the string
        // "true" under bike.
        activity.menuDelegate.goBack()
        ShadowLooper.idleMainLooper()
        assertEquals("true", ConnectionStore.getRequestParams().options["bike"])
        // the group's button sums up what its options are set to (MultiObserver kind 2)
        val summary = button(activity.menuDelegate.activeScreen!!.requireView(), "Accessibility").getChildAt(1) as TextView
        assertEquals(View.VISIBLE, summary.visibility)
        assertTrue(summary.text.toString(), summary.text.contains("icycle"))
    }

    /** A group's option set and the screen turned (the activity recreated) is still set there and reaches the request. */
    @Test
    fun optionOnTheGroupsScreenTurnedStaysSet() {
        // The box is ticked before the recreation, so the checks below show that the tick outlived
        // the old activity.
        val activity = openOptions()
        button(activity.menuDelegate.activeScreen!!.requireView(), "Accessibility").performClick()
        viewsUnder(activity.menuDelegate.activeScreen!!.requireView(), CheckBox::class.java).single { it.text == "Take a bicycle" }.let { if (!it.isChecked) it.performClick() }
        // StartApp.recreate returns the new activity; everything after uses it rather than the old
        // one.
        val turned = StartApp.recreate(activity) as NavigationActivity
        ShadowLooper.idleMainLooper()
        assertTrue(viewsUnder(turned.menuDelegate.activeScreen!!.requireView(), CheckBox::class.java).single { it.text == "Take a bicycle" }.isChecked)
        turned.menuDelegate.goBack()
        ShadowLooper.idleMainLooper()
        assertEquals("true", ConnectionStore.getRequestParams().options["bike"])
    }

    @Test
    fun viaFromTheLocationSearchAndItsStayReachTheRequest() {
        val activity = openOptions()
        val options = activity.menuDelegate.activeScreen!!
        val stay = button(options.requireView(), "Stay at via")
        // With no via set yet, the stay button is hidden (GONE).
        assertEquals(View.GONE, stay.visibility)
        // Tapping the via field opens a LocationSearchFragment above the options screen.
        viewsUnder(options.requireView(), ViaInputView::class.java).single().performClick()
        val search = activity.menuDelegate.activeScreen as LocationSearchFragment
        search.searchInput.setText("bahnhof")
        search.searchInput.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH)
        // Polls up to 500 × 20 ms for search results. Then the row at position 1 of the single
        // ListView is clicked, which the next checks expect to be Ostbahnhof.
        for (i in 0 until 500) if (search.results.isEmpty()) { Thread.sleep(20); ShadowLooper.idleMainLooper() }
        viewsUnder(search.requireView(), ListView::class.java).single().performItemClick(null, 1, 1)
        ShadowLooper.idleMainLooper()
        assertTrue(activity.menuDelegate.activeScreen is ConnectionOptionsFragment)
        // The picked location lands in the first departure via. The via field on the options
        // screen shows the same name.
        assertEquals("Ostbahnhof", ConnectionStore.getRequestParams().departureVias[0]?.name)
        val view = activity.menuDelegate.activeScreen!!.requireView()
        assertEquals("Ostbahnhof", viewsUnder(view, ViaInputView::class.java).single().findViewById<TextView>(de.talnolor.spf.R.id.input_via).text)
        val stayButton = button(view, "Stay at via")
        // Once a via is set, the stay button turns visible.
        assertEquals(View.VISIBLE, stayButton.visibility)
        stayButton.performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The dialog's only NumberPicker is set to 15 directly and OK is pressed. durations[0]
        // then holds 15, and the button's last visible text reads "15 min".
        viewsUnder(dialog.window!!.decorView, NumberPicker::class.java).single().value = 15
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(15, ConnectionStore.getRequestParams().durations[0])
        assertEquals("15 min", StartApp.visibleTexts(stayButton).last())
    }

    @Test
    fun savedProfileChosenAgainBringsItsOptionsBack() {
        // This screen is reached through the KidsConnectionOptions navigation action, not through
        // openOptions.
        val activity = StartApp.launch() as NavigationActivity
        activity.menuDelegate.navigate(KidsConnectionOptions)
        ShadowLooper.idleMainLooper()
        val store = TalnolorUtils.getProfileStore()
        (activity.menuDelegate.activeScreen as ConnectionOptionsFragment).getRequestParams().setOption("bike", "true", true)
        // The bike option is set on the screen's own request before saving, so the saved profile
        // carries it.
        button(activity.menuDelegate.activeScreen!!.requireView(), "Save as profile").performClick()
        // (the preset profiles saved at the start may be active already: wait for the saved one)
        for (i in 0 until 500) if (store.activeProfile?.requestParams?.options?.get("bike") != "true") { Thread.sleep(20); ShadowLooper.idleMainLooper() }
        // The loop above waits until the store's active profile has bike set to "true". Blanking
        // the request afterwards makes the final check show that the option came back from the
        // profile.
        ShadowLooper.idleMainLooper()
        ConnectionStore.setRequestParams(ConnectionRequestParams(null, null, null))
        ShadowLooper.idleMainLooper()
        // The Profiles button shows a ListView as the whole screen view, and the newly saved
        // profile is expected as its last row, named "Unnamed profile".
        button(activity.menuDelegate.activeScreen!!.requireView(), "Profiles").performClick()
        val list = activity.menuDelegate.activeScreen!!.requireView() as ListView
        val last = list.adapter.count - 1
        assertEquals("Unnamed profile", list.adapter.getItem(last))
        // Picking that row returns to the options screen and puts bike back into ConnectionStore's
        // request.
        list.performItemClick(null, last, 0)
        ShadowLooper.idleMainLooper()
        assertTrue(activity.menuDelegate.activeScreen is ConnectionOptionsFragment)
        assertEquals("true", ConnectionStore.getRequestParams().options["bike"])
    }

    /** The step-free choice (a radio option) hides the bicycle option; the screen's reset puts both back to their defaults. */
    @Test
    fun stepFreeChoiceHidesTheBicycleAndResetClearsBoth() {
        val activity = openOptions()
        val options = activity.menuDelegate.activeScreen as ConnectionOptionsFragment
        button(options.requireView(), "Accessibility").performClick()
        val group = activity.menuDelegate.activeScreen!!.requireView()
        val bike = viewsUnder(group, CheckBox::class.java).single { it.text == "Take a bicycle" }
        if (!bike.isChecked) bike.performClick() // (set already when an earlier test left it in the trip)
        // Choosing the Complete radio button hides the bicycle box. isShown turns false once the
        // box or any of its ancestors is not visible.
        viewsUnder(group, RadioButton::class.java).single { it.text == "Complete" }.performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(!bike.isShown)
        activity.menuDelegate.goBack()
        ShadowLooper.idleMainLooper()
        // The stored options hold exactly two entries. baim comes from the radio choice, and bike
        // is kept even though its box is hidden.
        assertEquals(mapOf("baim" to "completeBarrierfree", "bike" to "true"), ConnectionStore.getRequestParams().options.toMap())
        // The reset action is taken from the options fragment captured earlier, which is on top
        // again after the first goBack. The second goBack leaves the options screen before the
        // request is checked for empty options.
        options.menuActions.single { it.titleResId == de.talnolor.spf.R.string.haf_descr_options_reset }.execute()
        activity.menuDelegate.goBack()
        ShadowLooper.idleMainLooper()
        assertTrue(ConnectionStore.getRequestParams().options.isEmpty())
    }
}
