/*
 * Adds a QuickWalkScreen with the default map configuration to a bare FragmentActivity, after
 * AppConfig2.init. It turns following on through the view model, pauses the activity controller
 * and expects followingPosition to read false.
 */
package de.talnolor.map

import androidx.fragment.app.FragmentActivity
import androidx.core.os.bundleOf
import de.talnolor.map.screen.MapScreen
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import talnolor.AppConfig2
import talnolor.QuickWalkScreen

/** The quick-walk map stops following the device position when its screen pauses. */
@RunWith(RobolectricTestRunner::class)
class FollowPositionTest {
    @Test
    fun pauseEndsFollowing() {
        AppConfig2.init(RuntimeEnvironment.getApplication())
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val screen = QuickWalkScreen().apply { arguments = bundleOf(MapScreen.ARG_MAP_CONFIG to "default") }
        controller.get().supportFragmentManager.beginTransaction().add(android.R.id.content, screen).commitNow()
        screen.followCurrentPositionHandler
        screen.viewModel.setFollowingPosition(true)
        // Pausing the controller moves the activity, and with it the added screen, to the paused
        // state. The assertion then reads the LiveData value directly.
        controller.pause()
        assertEquals(false, screen.viewModel.followingPosition.value)
    }
}
