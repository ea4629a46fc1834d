package de.talnolor.kids

import de.talnolor.app.menu.navigationactions.KidsConnection
import de.talnolor.spf.R
import de.talnolor.spf.StartApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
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
}
