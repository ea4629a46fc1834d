/*
 * Opens the network maps screen through the drawer's NetworkMaps stack entry and waits for the
 * list loaded from the timetable server. It then taps one map and checks that the ACTION_VIEW
 * intent started for it points at a plan the server serves for that line only. The server starts
 * when the companion initialises and stops after the class; the test points the app at it before
 * launching. findList and findText search the view tree depth first and return the first match or
 * null.
 */
package talnolor

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.app.menu.navigationactions.NetworkMaps
import de.talnolor.spf.StartApp
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The drawer's network maps: the list the timetable stand-in serves, and a tapped map opened. */
@RunWith(RobolectricTestRunner::class)
class NetworkMapsTest {
    companion object {
        private val server = TimetableStandIn.start()

        @AfterClass
        @JvmStatic
        fun stop() = TimetableStandIn.stop(server)
    }

    /**
     * Only a RecyclerView whose adapter is a ListRenderer counts, so other lists in the window are
     * skipped.
     */
    private fun findList(view: View): RecyclerView? = when (view) {
        is RecyclerView -> view.takeIf { it.adapter is ListRenderer }
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findList(view.getChildAt(it)) }
        else -> null
    }

    @Test
    fun drawerEntryListsTheMapsThroughTheServiceAndATapOpensOne() {
        TimetableStandIn.pointAt(server)
        val app = RuntimeEnvironment.getApplication()
        val activity = StartApp.launch() as NavigationActivity
        activity.menuDelegate.pushStackEntry(NetworkMaps)
        shadowOf(Looper.getMainLooper()).idle()
        val list = findList(activity.window.decorView)!!
        // The rows load asynchronously, so the loop polls for up to 500 rounds of 20 ms until the
        // list has children.
        for (i in 0 until 500) if (list.childCount == 0) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() }
        assertEquals(listOf("Netzplan Talstadt", "Linie U1", "Linie S2", "Linie Bus 30"), StartApp.visibleTexts(list))

        // Child 2 is the third row, "Linie S2", in the order asserted above.
        list.getChildAt(2).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val shown = StartApp.visibleTexts(activity.window.decorView)
        assertEquals(true, shown.contains("Linie S2"))
        // the plan opens in the device's viewer, served by the stand-in
        activity.window.decorView.let { root -> findText(root, "Linie S2")!!.performClick() }
        // This is the intent Robolectric recorded as started. If none was started it is null, and
        // the next line fails.
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        // This is a real HTTP read of the intent's URL, made on the test thread against the
        // server.
        val plan = java.net.URL(opened.dataString).readText()
        // The plan must contain S2 and not U1, which shows that the tapped map's own plan was
        // served.
        assertEquals(true, plan.contains("S2: ") && !plan.contains("U1: "))
    }

    private fun findText(view: View, text: String): View? = when {
        // Views directly inside a RecyclerView are skipped, so a list row with the same text never
        // matches; isShown also requires the view and its ancestors to be visible.
        view is android.widget.TextView && view.isShown && view.text.toString() == text && view.parent !is RecyclerView -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findText(view.getChildAt(it), text) }
        else -> null
    }
}
