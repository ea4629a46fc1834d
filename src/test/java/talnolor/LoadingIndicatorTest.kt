package talnolor

import android.os.Looper
import android.view.View
import de.talnolor.data.GeoPoint
import de.talnolor.haconmap.component.HaconMapComponent
import de.talnolor.map.openMobilityMap
import de.talnolor.maps.MapGeometryShape
import de.talnolor.maps.component.ZoomPositionBuilder
import de.talnolor.stubs.TimetableServer
import org.junit.Assert.assertEquals
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The mobility map's loading indicator waves its three icons while the geo features load and pauses once they are shown. */
@RunWith(RobolectricTestRunner::class)
class LoadingIndicatorTest {
    companion object {
        private lateinit var server: TimetableServer

        @BeforeClass @JvmStatic fun start() { server = TimetableStandIn.start() }

        @AfterClass @JvmStatic fun stop() = TimetableStandIn.stop(server)
    }

    @Before
    fun pointAtStandIn() = TimetableStandIn.pointAt(server)

    @Test
    fun showingWavesTheIconsAndHidingPausesThem() {
        val screen = openMobilityMap()
        val indicator = screen.loadingIndicator
        // Zoom 16 around this point starts the feature load that shows the indicator.
        screen.viewModel.zoomTo(ZoomPositionBuilder().setBoundsValue(GeoPoint(50.12, 8.675)).setZoomValue(16f))
        assertEquals(View.VISIBLE, indicator.visibility)
        val set = indicator.animatorSet
        // Start delays step by 120 ms per icon, giving the wave.
        assertEquals(listOf(0L, 120L, 240L), set.childAnimations.map { it.startDelay })
        assertEquals(false, set.isPaused)

        val view = (screen.getMap() as HaconMapComponent).mapView!!
        // Up to 500 rounds of 20 ms, idling the main looper while no geometry shape is on the map;
        // once one appears the remaining rounds do nothing.
        for (i in 0 until 500) if (view.shapes.none { it is MapGeometryShape }) { Thread.sleep(20); idle() }
        assertTrue(view.shapes.any { it is MapGeometryShape })
        // Hidden as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, indicator.visibility)
        assertTrue(set.isPaused)
    }

    /** Moved again while the features load, the indicator keeps waving for the new load. */
    @Test
    fun cameraMovedAgainWhileLoadingKeepsTheIndicatorWaving() {
        val screen = openMobilityMap()
        screen.viewModel.zoomTo(ZoomPositionBuilder().setBoundsValue(GeoPoint(50.12, 8.675)).setZoomValue(16f))
        // Issued before the looper runs, so the first load has not finished when the second
        // starts.
        screen.viewModel.zoomTo(ZoomPositionBuilder().setBoundsValue(GeoPoint(50.11, 8.68)).setZoomValue(16f))
        assertEquals(View.VISIBLE, screen.loadingIndicator.visibility)
        assertEquals(false, screen.loadingIndicator.animatorSet.isPaused)
    }

    /**
     * Runs all work queued on the main looper.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
}
