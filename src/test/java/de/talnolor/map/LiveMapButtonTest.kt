package de.talnolor.map

import androidx.fragment.app.FragmentActivity
import de.talnolor.android.map.R
import de.talnolor.map.screen.MapScreen
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import talnolor.LiveMapSettings
import talnolor.TimetableStandIn

/** The map's live map button shows whether the live map is on (haf.ChangeObserver kind 10). */
@RunWith(RobolectricTestRunner::class)
class LiveMapButtonTest {
    @Test
    fun buttonFollowsTheLiveMapSettings() {
        val server = TimetableStandIn.start()
        try {
            TimetableStandIn.pointAt(server)
            val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
            val screen = MapScreen.newInstance("default")
            activity.supportFragmentManager.beginTransaction().add(android.R.id.content, screen).commitNow()
            screen.viewModel.liveMapSettings.value = LiveMapSettings("default", true)
            assertEquals(R.drawable.haf_mapplanner_livemap_active, shadowOf(screen.liveMapButton.drawable).createdFromResId)
            screen.viewModel.liveMapSettings.value = LiveMapSettings("default", false)
            assertEquals(R.drawable.haf_mapplanner_livemap_inactive, shadowOf(screen.liveMapButton.drawable).createdFromResId)
        } finally {
            TimetableStandIn.stop(server)
        }
    }
}
