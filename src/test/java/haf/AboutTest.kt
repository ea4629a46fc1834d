package haf

import android.os.Looper
import de.talnolor.spf.StartApp
import de.talnolor.utils.AppUtils
import org.junit.Assert.assertTrue
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import de.talnolor.app.menu.navigationactions.Info
import org.robolectric.shadows.ShadowDialog
import talnolor.AppConfig2
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import talnolor.NavigationActivity

/** The about screen: app name, copyright, version among the system info; the imprint without an info page (URL_INFO=NO) is the app info dialog, which leads there. */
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

    @Test
    fun imprintWithoutAnInfoPageIsTheAppInfoDialogWhoseAboutOpensTheAboutScreen() {
        // The settings file names an info page; here none is, as a deployment may say.
        val values = AppConfig2::class.java.getDeclaredField("values").apply { isAccessible = true }.get(AppConfig2.instance) as java.util.Properties
        val page = values.getProperty("URL_INFO")
        values.setProperty("URL_INFO", "NO")
        try {
            val activity = StartApp.launch() as NavigationActivity
            activity.menuDelegate.navigate(Info)
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            assertTrue(dialog.isShowing)
            dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue(activity.menuDelegate.activeScreen is AboutFragment)
        } finally {
            values.setProperty("URL_INFO", page)
        }
    }
}
