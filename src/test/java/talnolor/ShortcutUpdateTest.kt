/*
 * Records board requests through the shortcut Task with ShortcutStore's shortcuts: twice for a
 * named station and once for a request without one. It then starts BaseActivity and polls the
 * ShortcutManager until dynamic shortcuts appear. Only the named station's request becomes a
 * shortcut, and its id is the type name joined to the serialized request. Launching that
 * shortcut's intent must show a StationTableOverviewScreen for the same request.
 */
package talnolor

import android.content.pm.ShortcutManager
import android.os.Looper
import de.talnolor.data.Location
import de.talnolor.spf.StartApp
import de.talnolor.shortcuts.ShortcutType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Properties

/** Starting an activity sets the counted board requests as dynamic shortcuts (one without a station gets none), which open their board. */
@RunWith(RobolectricTestRunner::class)
class ShortcutUpdateTest {
    @Test
    fun countedBoardRequestsBecomeDynamicShortcuts() {
        val app = RuntimeEnvironment.getApplication()
        AppConfig2.init(app)
        // AppConfig2 keeps its settings in a private Properties field, so reflection is used to
        // reach it and turn dynamic shortcuts on for this test.
        val values = AppConfig2::class.java.getDeclaredField("values").apply { isAccessible = true }.get(AppConfig2.instance) as Properties
        values.setProperty("DYNAMIC_SHORTCUTS_ENABLED", "true")
        val named = StationTableRequestParams(Location("Talstadt Hbf"), null, false)
        for (query in listOf(named, named, StationTableRequestParams(null, null, false))) {
            Task(app, ShortcutStore(app).shortcuts, ShortcutType.STATION_TABLE, ShortcutDataCallback(12, query), ShortcutDoneCallback(7, query)).execute()
        }
        Robolectric.buildActivity(BaseActivity::class.java).setup()
        val manager = app.getSystemService(ShortcutManager::class.java)!!
        // The shortcuts may appear only after later work, so the loop idles and sleeps up to 500
        // times for 10 ms each, about five seconds in all.
        for (i in 0 until 500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (manager.dynamicShortcuts.isNotEmpty()) break
            Thread.sleep(10)
        }
        assertEquals(listOf("Talstadt Hbf"), manager.dynamicShortcuts.map { it.shortLabel.toString() })
        assertEquals("STATION_TABLE:" + named.serialize(0), manager.dynamicShortcuts[0].id)
        // tapped, the shortcut starts the app with the board of its request
        val activity = StartApp.launch(manager.dynamicShortcuts[0].intent) as NavigationActivity
        val board = activity.menuDelegate.activeScreen as StationTableOverviewScreen
        assertEquals(named.serialize(0), board.requireArguments().getString(StationTableOverviewScreen.ARG_REQUEST))
    }
}
