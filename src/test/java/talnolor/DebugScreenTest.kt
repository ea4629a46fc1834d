package talnolor

import android.os.Looper
import android.widget.TableLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.switchmaterial.SwitchMaterial
import de.talnolor.data.tracking.TrackingDatabase
import de.talnolor.spf.R
import de.talnolor.spf.StartApp
import de.talnolor.stubs.TimetableServer
import de.talnolor.tracking.DebugTracker
import de.talnolor.tracking.Webbug
import haf.AboutFragment
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import kotlin.concurrent.thread

/** The debug screen from the about screen's version: the request log once switched on (a request's details), the tracked events. */
@RunWith(RobolectricTestRunner::class)
class DebugScreenTest {
    companion object {
        private lateinit var server: TimetableServer

        @BeforeClass @JvmStatic fun start() { server = TimetableStandIn.start() }

        @AfterClass @JvmStatic fun stop() = TimetableStandIn.stop(server)
    }

    @Test
    fun requestLogAndTrackedEvents() {
        TimetableStandIn.pointAt(server)
        // The app's tracker started its session before the test could switch logging on.
        HciUtils.getStorage("DEBUG").put("tracking_logging_enable", "1")
        Webbug.addTracker(DebugTracker(RuntimeEnvironment.getApplication()))
        val activity = StartApp.launch() as NavigationActivity
        activity.menuDelegate.showScreen(AboutFragment(), null, 7)
        val table = activity.findViewById<TableLayout>(R.id.table_app_info)
        table.getChildAt(0).findViewById<TextView>(R.id.text_app_info_value).performClick()
        idle()
        activity.findViewById<SwitchMaterial>(R.id.check_logs).isChecked = true
        val requests = RequestContexts.fromContext(activity).requests
        thread { requests.execute(requests.createLocMatchRequest("Markt", 3)) }.join()
        activity.findViewById<TextView>(R.id.debug_tab_logs).performClick()
        idle()
        val logs = StartApp.visibleTexts(activity.findViewById<RecyclerView>(R.id.list_logs))
        // a row tells its request by the method and the start of its input
        assertTrue(logs.toString(), logs.size == 1 && logs[0].startsWith("LocMatch {\"input\":{\"loc\":{\"name\":\"Markt\""))

        Webbug.trackEvent("debug-test-event", Webbug.Param("n", "1"))
        // The tracker writes on its own thread.
        val dao = TrackingDatabase.getInstance(activity).trackingEventDao()
        var stored = false
        for (i in 0 until 500) {
            thread { stored = dao.all.isNotEmpty() }.join()
            if (stored) break
            Thread.sleep(20)
        }
        activity.findViewById<TextView>(R.id.debug_tab_tracking).performClick()
        idle()
        val tracking = StartApp.visibleTexts(activity.findViewById<RecyclerView>(R.id.list_tracking))
        assertTrue(tracking.toString(), tracking.containsAll(listOf("Log tracking events", "debug", "EVENT: debug-test-event")))
        // the event is stored with its parameters as key=value
        assertTrue(tracking.toString(), tracking.any { it.startsWith("n=1\n") })

        // A tap on the logged request opens its details: the body with its JSON indented (TaskRunnable2 kind 3).
        activity.findViewById<TextView>(R.id.debug_tab_logs).performClick()
        idle()
        activity.findViewById<RecyclerView>(R.id.list_logs).getChildAt(0).performClick()
        idle()
        val details = (activity.menuDelegate.activeScreen as RequestLogDetailsScreen).requireView() as TextView
        assertTrue(details.text.toString(), details.text.startsWith("POST \n{\n  \"ver\": "))
        // below it the response, a JSON object indented too (BackgroundTask kind 2)
        assertTrue(details.text.toString(), details.text.contains("}\n\n{\n  \"ver\": "))
        // turned (the activity recreated), the details show the request still
        val recreated = StartApp.recreate(activity) as NavigationActivity
        idle()
        assertEquals(details.text.toString(), ((recreated.menuDelegate.activeScreen as RequestLogDetailsScreen).requireView() as TextView).text.toString())
    }

    private fun idle() {
        for (i in 0 until 15) {
            Thread.sleep(30)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }
}
