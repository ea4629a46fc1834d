package haf

import android.os.Looper
import de.talnolor.spf.StartApp
import de.talnolor.utils.AppUtils
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import talnolor.NavigationActivity

/** The about screen: app name, copyright, version among the system info. */
@RunWith(RobolectricTestRunner::class)
class AboutTest {
    @Test
    fun aboutScreenShowsNameAndVersion() {
        val activity = StartApp.launch() as NavigationActivity
        activity.menuDelegate.showScreen(AboutFragment(), null, 7)
        shadowOf(Looper.getMainLooper()).idle()
        val texts = StartApp.visibleTexts(activity.menuDelegate.activeScreen.requireView())
        val version = AppUtils.getAppVersionName(false)
        assertTrue(texts.toString(), texts.containsAll(listOf("Talnolor", "Version", version)) && version.isNotEmpty())
    }
}
