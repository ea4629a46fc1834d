package de.talnolor.map

import android.view.View
import androidx.fragment.app.FragmentActivity
import de.talnolor.android.map.R
import de.talnolor.map.screen.MapScreen
import de.talnolor.stubs.TimetableServer
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import de.talnolor.spf.StartApp
import talnolor.LiveMapSettings
import talnolor.TimetableStandIn

/** The map's live map button: shown as the configuration says, it shows whether the live map is on (haf.ChangeObserver kind 10) and a tap turns it on or off. */
@RunWith(RobolectricTestRunner::class)
class LiveMapButtonTest {
    companion object {
        private lateinit var server: TimetableServer

        @BeforeClass @JvmStatic fun start() { server = TimetableStandIn.start() }

        @AfterClass @JvmStatic fun stop() = TimetableStandIn.stop(server)
    }

    @Before
    fun setUp() = TimetableStandIn.pointAt(server)

    @Test
    fun buttonFollowsTheLiveMapSettings() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val screen = MapScreen.newInstance("default")
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, screen).commitNow()
        // the default configuration filters the live map by connection and journey: no button (LivemapButtonVisibilityUpdater)
        assertEquals(View.GONE, screen.liveMapButton.visibility)
        screen.viewModel.liveMapSettings.value = LiveMapSettings("default", true)
        assertEquals(R.drawable.haf_mapplanner_livemap_active, shadowOf(screen.liveMapButton.drawable).createdFromResId)
        screen.viewModel.liveMapSettings.value = LiveMapSettings("default", false)
        assertEquals(R.drawable.haf_mapplanner_livemap_inactive, shadowOf(screen.liveMapButton.drawable).createdFromResId)
    }

    @Test
    fun aTapTurnsTheMobilityMapsLiveMapOnAndOff() {
        val screen = openMobilityMap()
        assertEquals(View.VISIBLE, screen.liveMapButton.visibility)
        // no settings yet: the live map is off, and the button shows so (it has an image to tap)
        assertEquals(R.drawable.haf_mapplanner_livemap_inactive, shadowOf(screen.liveMapButton.drawable).createdFromResId)
        screen.liveMapButton.performClick()
        assertEquals(true, screen.viewModel.liveMapSettings.value?.enabled)
        assertEquals(R.drawable.haf_mapplanner_livemap_active, shadowOf(screen.liveMapButton.drawable).createdFromResId)
        // kept with the mobility map: the app started again shows it on
        StartApp.closeLaunched()
        val again = openMobilityMap()
        assertEquals(true, again.viewModel.liveMapSettings.value?.enabled)
        again.liveMapButton.performClick()
        assertEquals(false, again.viewModel.liveMapSettings.value?.enabled)
    }

    /** Turned (the activity recreated), the mobility map's live map stays on. */
    @Test
    fun liveMapTurnedOnStaysOnWhenTurned() {
        val screen = openMobilityMap()
        screen.liveMapButton.performClick()
        val recreated = de.talnolor.spf.StartApp.recreate(screen.requireActivity()) as talnolor.NavigationActivity
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val turned = recreated.supportFragmentManager.fragments.flatMap { listOf(it) + it.childFragmentManager.fragments }.filterIsInstance<MapScreen>().single()
        assertEquals(true, turned.viewModel.liveMapSettings.value?.enabled)
    }
}
