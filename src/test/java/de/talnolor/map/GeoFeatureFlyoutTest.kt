package de.talnolor.map

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import de.talnolor.android.map.R
import de.talnolor.data.GeoPoint
import de.talnolor.haconmap.component.HaconMapComponent
import de.talnolor.maps.MapGeometryShape
import de.talnolor.maps.component.ZoomPositionBuilder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import talnolor.MapGeometryFlyout
import talnolor.TimetableStandIn

/**
 * The mobility map shows the timetable stand-in's geo features around its camera; a tap on one opens its flyout,
 * whose full geometry (GeoFeatureDetails) brings the feature's page into it.
 */
@RunWith(RobolectricTestRunner::class)
class GeoFeatureFlyoutTest {
    @Test
    fun tappedGeoFeatureShowsItsFlyoutWithItsLoadedPage() {
        val server = TimetableStandIn.start()
        try {
            TimetableStandIn.pointAt(server)
            val screen = openMobilityMap()
            screen.viewModel.zoomTo(ZoomPositionBuilder().setBoundsValue(GeoPoint(50.12, 8.675)).setZoomValue(16f))
            val view = (screen.getMap() as HaconMapComponent).mapView!!
            waitFor { view.shapes.any { it is MapGeometryShape } }
            val park = view.shapes.filterIsInstance<MapGeometryShape>().single { it.geometry.id == "nordpark" }
            assertEquals("Polygon", park.geometry.geoJson.getString("type"))

            view.tapShape(park)
            idle()
            val flyout = screen.flyout as MapGeometryFlyout
            val header = flyout.headerView
            assertEquals("Nordpark", header.findViewById<TextView>(R.id.text_title).text.toString())
            // the details bring the feature's page: the flyout shows it under its header, the spinner goes
            waitFor { (header.parent as ViewGroup).let { p -> (0 until p.childCount).any { p.getChildAt(it) is WebView } } }
            assertTrue(flyout.getFlyoutContent()!!.view is WebView)
            // the web view loads the page the stand-in serves for the feature
            assertEquals(server.url().replace("/hci", "/geofeatures/nordpark"), shadowOf(flyout.getFlyoutContent()!!.view as WebView).lastLoadedUrl)
            assertEquals(View.GONE, header.findViewById<View>(R.id.progress_location_loading).visibility)
        } finally {
            TimetableStandIn.stop(server)
        }
    }

    private fun waitFor(done: () -> Boolean) {
        for (i in 0 until 500) {
            idle()
            if (done()) return
            Thread.sleep(20)
        }
        assertTrue(done())
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
}
