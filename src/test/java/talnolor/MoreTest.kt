package talnolor

import android.content.DialogInterface
import android.view.View
import android.widget.TableLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.spf.R
import de.talnolor.spf.StartApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** The drawer's more menu: its entries open app screens and web pages through ActionClickListener kind 6; settings clear the cache. */
@RunWith(RobolectricTestRunner::class)
// A screen tall enough for every drawer entry, the more entry being the last.
@Config(qualifiers = "h2400dp")
class MoreTest {

    @Test
    fun moreEntriesOpenTheTicketsScreenAndAWebPage() {
        // the stand-ins' port, as at the start
        System.setProperty("talnolor.port", "8123")
        AppConfig2.init(RuntimeEnvironment.getApplication())
        try { openTheTicketsScreenAndTheWebPages() } finally { System.clearProperty("talnolor.port") }
    }

    private fun openTheTicketsScreenAndTheWebPages() {
        val activity = StartApp.launch() as NavigationActivity
        openMore(activity)
        tap(activity.menuDelegate.activeScreen!!.requireView(), "My tickets")
        ShadowLooper.idleMainLooper()
        assertTrue(activity.menuDelegate.activeScreen is TicketTabsScreen)

        // Back on the more screen, a web entry opens its URL in the in-app web view.
        activity.onBackPressed()
        ShadowLooper.idleMainLooper()
        tap(activity.menuDelegate.activeScreen!!.requireView(), "FAQ")
        ShadowLooper.idleMainLooper()
        fun url() = (activity.menuDelegate.activeScreen as Refreshable).requireArguments().getString(Refreshable.ARG + "URL")
        // the FAQ the drawer's entry opens (URL_FAQ), and the privacy page beside it on the stand-ins
        assertEquals(AppConfig2.instance.getString("URL_FAQ"), url())
        activity.onBackPressed()
        ShadowLooper.idleMainLooper()
        tap(activity.menuDelegate.activeScreen!!.requireView(), "Privacy")
        ShadowLooper.idleMainLooper()
        assertEquals("http://localhost:8123/privacy", url())
    }

    @Test
    fun settingsClearCacheAsksThenEmptiesTheStores() {
        val activity = StartApp.launch() as NavigationActivity
        HciUtils.getStorage("tooltips").put("shown", "1")
        openMore(activity)
        tap(activity.menuDelegate.activeScreen!!.requireView(), "Settings")
        ShadowLooper.idleMainLooper()
        (activity.menuDelegate.activeScreen!!.requireView()).performClick()
        assertEquals("1", HciUtils.getStorage("tooltips").get("shown"))
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(null, HciUtils.getStorage("tooltips").get("shown"))
    }

    @Test
    fun moreOffersTheAppInfoWhoseVersionOpensTheDebugScreen() {
        val activity = StartApp.launch() as NavigationActivity
        openMore(activity)
        tap(activity.menuDelegate.activeScreen!!.requireView(), "About")
        ShadowLooper.idleMainLooper()
        assertTrue(activity.menuDelegate.activeScreen is haf.AboutFragment)
        // the version's value opens the debug screen
        activity.findViewById<TableLayout>(R.id.table_app_info).getChildAt(0).findViewById<TextView>(R.id.text_app_info_value).performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(activity.menuDelegate.activeScreen is DebugScreen)
    }

    private fun openMore(activity: NavigationActivity) {
        val drawer = activity.findViewById<DrawerLayout>(R.id.drawer_layout)
        val list = activity.findViewById<RecyclerView>(R.id.drawer_list)
        activity.onOptionsItemSelected(RoboMenuItem(android.R.id.home))
        settle(drawer)
        tap(list, "More")
        settle(drawer)
        assertTrue(activity.menuDelegate.activeScreen is MoreFragment)
    }

    /** Taps the row of [parent] that shows [title]. */
    private fun tap(parent: View, title: String) {
        val rows = (parent as? RecyclerView) ?: ((parent as android.view.ViewGroup).getChildAt(0) as android.view.ViewGroup)
        for (i in 0 until rows.childCount) {
            if (StartApp.visibleTexts(rows.getChildAt(i)).contains(title)) rows.getChildAt(i).performClick()
        }
    }

    /** Robolectric draws no frames, so the drawer's slide is stepped here. */
    private fun settle(drawer: DrawerLayout) {
        for (i in 0 until 20) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
            drawer.computeScroll()
        }
    }
}
