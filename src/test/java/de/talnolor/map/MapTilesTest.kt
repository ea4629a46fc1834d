/*
 * Checks tile drawing on the map view. One test draws the mobility map against a TimetableServer
 * and redraws until the service area's tiles tint the centre pixel. The other gives the map
 * screen's view model two tile layers and then one, and checks that the view drops the layer no
 * longer listed. Native graphics mode on the class makes the Bitmap and Canvas drawing produce
 * real pixels to compare.
 */
package de.talnolor.map

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import de.talnolor.data.GeoPoint
import de.talnolor.haconmap.component.HaconMapComponent
import de.talnolor.map.screen.MapScreen
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import de.talnolor.maps.TileUrlProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import talnolor.AppConfig2
import talnolor.TimetableStandIn
import java.net.URL

/** The mobility map's service area tiles; the map screen's tile layers follow its view model. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MapTilesTest {
    /**
     * A fixed TileUrlProvider with ID "talstadt"; the second layer in the layer test delegates to
     * it and changes only the ID.
     */
    private val urls = object : TileUrlProvider {
        override fun getID() = "talstadt"
        override fun getTileUrl(x: Int, y: Int, zoom: Int) = URL("http://localhost:8080/tiles/$zoom/$x/$y.png")
        override fun getOfflineUrl() = "http://localhost:8080/tiles/talstadt.zip"
        override fun getAlpha() = 1f
        override fun getZIndex() = 0f
        override fun getTileWidth() = 256
    }

    /** The mobility map's service area (map_config.json's serviceArea_center) drawn from the timetable stand-in's tiles. */
    @Test
    fun mobilityMapDrawsTheServiceAreasTilesOnceLoaded() {
        val server = TimetableStandIn.start()
        try {
            TimetableStandIn.pointAt(server)
            val view = (openMobilityMap().getMap() as HaconMapComponent).mapView!!
            // The camera is set before the view is measured and laid out at 200 by 200 pixels, so
            // the first draw knows which tiles are in view.
            view.setCamera(GeoPoint(50.11, 8.67), 14f)
            view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY))
            view.layout(0, 0, 200, 200)
            val bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)
            // the first drawing asks for the tiles in view; once loaded, the area is tinted blue over the map's ground
            view.draw(Canvas(bitmap))
            // Before any tile has arrived, the centre pixel shows only the map's ground colour.
            assertEquals(Color.rgb(0xE8, 0xE4, 0xD8), bitmap.getPixel(100, 100))
            // Polls for at most 10 s: each round sleeps 50 ms, idles the looper so loaded tiles
            // are delivered, and redraws, until the centre pixel changes.
            val until = System.currentTimeMillis() + 10_000
            while (bitmap.getPixel(100, 100) == Color.rgb(0xE8, 0xE4, 0xD8) && System.currentTimeMillis() < until) {
                Thread.sleep(50)
                shadowOf(Looper.getMainLooper()).idle()
                view.draw(Canvas(bitmap))
            }
            val tinted = bitmap.getPixel(100, 100)
            // Only the hue is checked: more blue than red counts as the area's tint.
            assertTrue(Color.blue(tinted) > Color.red(tinted))
        } finally {
            TimetableStandIn.stop(server)
        }
    }

    @Test
    fun layerTheViewModelDropsLeavesTheMap() {
        AppConfig2.init(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val screen = MapScreen.newInstance("default")
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, screen).commitNow()
        // Kotlin delegation takes every method from urls except getID, giving a second layer that
        // differs only in its ID.
        val other = object : TileUrlProvider by urls { override fun getID() = "servicearea" }
        screen.viewModel.mapLayers.value = listOf(urls, other)
        shadowOf(Looper.getMainLooper()).idle()
        val view = (screen.getMap() as HaconMapComponent).mapView!!
        // The view keeps the layers in the order the view model lists them.
        assertEquals(listOf("talstadt", "servicearea"), view.tileLayers.map { it.getID() })
        // the screen removes the layer no longer offered (ApplyFunction kind 1)
        screen.viewModel.mapLayers.value = listOf(other)
        // Idling lets the screen observe the shorter list before the view's layers are read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("servicearea"), view.tileLayers.map { it.getID() })
    }
}
