/*
 * Launches the app and checks that KidsConnection first shows KidsOnboardingFragment. Its Start
 * button stores "1" under kidsAppOnboarding in the settings storage and switches to
 * DialRequestScreen; after that, the same drawer entry opens the dial directly. The second test
 * lays out the drawer list by hand and clicks every row titled with the planner string. After each
 * click it expects the active screen not to be the onboarding. The first test asserts straight
 * after clicks without idling the looper.
 */
package de.talnolor.kids

import de.talnolor.app.menu.navigationactions.KidsConnection
import de.talnolor.spf.R
import de.talnolor.spf.StartApp
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import talnolor.DialRequestScreen
import talnolor.HciUtils
import talnolor.KidsOnboardingFragment
import talnolor.NavigationActivity

/** The kids dial opens the kids app onboarding first; its "Start" marks it done and opens the dial, which then opens at once. */
@RunWith(RobolectricTestRunner::class)
class KidsOnboardingTest {
    @Test
    fun dialOpensTheOnboardingUntilItsStart() {
        val activity = StartApp.launch() as NavigationActivity
        activity.menuDelegate.navigate(KidsConnection)
        assertTrue(activity.menuDelegate.activeScreen is KidsOnboardingFragment)
        activity.findViewById<android.view.View>(R.id.button_kids_onboarding_start).performClick()
        assertEquals("1", HciUtils.getStorage("settings").get("kidsAppOnboarding"))
        assertTrue(activity.menuDelegate.activeScreen is DialRequestScreen)

        activity.menuDelegate.navigate(KidsConnection)
        assertTrue(activity.menuDelegate.activeScreen is DialRequestScreen)
    }

    @Test
    fun theOnboardingHasNoDrawerRowOfItsOwn() {
        val activity = StartApp.launch() as NavigationActivity
        activity.menuDelegate.navigate(KidsConnection)
        activity.findViewById<android.view.View>(R.id.button_kids_onboarding_start).performClick()
        // the planner and the kids dial; neither opens the onboarding done
        val list = activity.findViewById<RecyclerView>(R.id.drawer_list)
        // A RecyclerView creates its row views only during layout, so the list is measured and
        // laid out here. A height of 5000 px gives room for every drawer row.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 5000)
        // the dial's row, activated, leaves no fading copy
        list.itemAnimator!!.endAnimations()
        // Rows without a title view yield null through the safe call, so they never match the
        // planner title.
        val planners = (0 until list.childCount).map { list.getChildAt(it) }
            .filter { it.findViewById<TextView?>(R.id.text_drawer_item_title)?.text == activity.getString(R.string.haf_nav_title_planner) }
        assertEquals(2, planners.size)
        for (row in planners) {
            // Idling after each click lets the navigation finish before the active screen is
            // checked.
            row.performClick()
            ShadowLooper.idleMainLooper()
            assertFalse(activity.menuDelegate.activeScreen is KidsOnboardingFragment)
        }
    }
}
