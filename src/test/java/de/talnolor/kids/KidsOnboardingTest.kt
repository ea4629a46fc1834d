package de.talnolor.kids

import de.talnolor.app.menu.navigationactions.KidsOnboarding
import de.talnolor.spf.R
import de.talnolor.spf.StartApp
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import talnolor.HciUtils
import talnolor.NavigationActivity

/** The kids app onboarding from the drawer: "Start" marks it done. */
@RunWith(RobolectricTestRunner::class)
class KidsOnboardingTest {
    @Test
    fun startMarksOnboardingDone() {
        val activity = StartApp.launch() as NavigationActivity
        activity.menuDelegate.navigate(KidsOnboarding)
        activity.findViewById<android.view.View>(R.id.button_kids_onboarding_start).performClick()
        assertEquals("1", HciUtils.getStorage("settings").get("kidsAppOnboarding"))
    }
}
