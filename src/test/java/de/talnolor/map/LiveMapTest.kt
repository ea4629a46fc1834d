package de.talnolor.map

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import de.talnolor.data.GeoPoint
import de.talnolor.data.Location
import de.talnolor.haconmap.component.HaconMapComponent
import de.talnolor.map.screen.MapScreen
import de.talnolor.stubs.TimetableServer
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import talnolor.HciUtils
import talnolor.LiveMapSettings
import talnolor.TimetableStandIn
import talnolor.LiveMapMarkerView
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import org.robolectric.annotation.GraphicsMode
import java.time.Duration

/** The live map: vehicles where the timetable stand-in puts them at the live map's time. */
@RunWith(RobolectricTestRunner::class)
class LiveMapTest {
    companion object {
        private lateinit var server: TimetableServer

        @BeforeClass @JvmStatic fun start() { server = TimetableStandIn.start() }

        @AfterClass @JvmStatic fun stop() = TimetableStandIn.stop(server)
    }

    @Before
    fun setUp() = TimetableStandIn.pointAt(server)

    /** The default map screen around the main station, its live map on at 08:01 of the stand-in's day. */
    private fun liveMapAt0801(): MapScreen {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val screen = MapScreen.newInstance("default")
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, screen).commitNow()
        val model = screen.viewModel
        model.showLocation(Location("Talstadt Hauptbahnhof", geoPoint = GeoPoint(50.1, 8.65)), false)
        model.liveMapTime.value = HciUtils.parseDateTime("20261216", "080100")
        model.liveMapSettings.value = LiveMapSettings("default", true)
        return screen
    }

    @Test
    fun vehicleMovesBetweenTwoTimes() {
        val screen = liveMapAt0801()
        val model = screen.viewModel

        // the U1 leaving Universität at 08:00 for Südfriedhof: a third of the way to Nordpark at 08:01
        val first = vehicle(screen, "U1|0|480")
        assertEquals(50.12667, first.latitudeE6 / 1e6, 0.0001)
        // at 08:04 half way from Nordpark to Rathaus
        model.liveMapTime.value = HciUtils.parseDateTime("20261216", "080400")
        val second = vehicle(screen, "U1|0|480")
        assertEquals(50.115, second.latitudeE6 / 1e6, 0.0001)
    }

    @Test
    fun justAfterMidnightTheDayBeforesLastRunsAreUnderWay() {
        val screen = liveMapAt0801()
        // the last S2 from Westend (23:50) is half way from Ostbahnhof (00:00) to Hafen (00:04) at 00:02
        screen.viewModel.liveMapTime.value = HciUtils.parseDateTime("20261217", "000200")
        repeat(250) {
            shadowOf(Looper.getMainLooper()).idle()
            val marker = screen.liveJourneys?.liveMapMarkerHashMap?.get("S2|0|1430")
            if (marker != null) return assertEquals(50.0975, marker.params.location.geoPoint!!.latitudeE6 / 1e6, 0.0001)
            Thread.sleep(20)
        }
        throw AssertionError("no vehicle S2|0|1430")
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun vehicleIsDrawnOnItsPlaceAsALiveMarker() {
        val screen = liveMapAt0801()
        val position = vehicle(screen, "U1|0|480")

        val view = (screen.getMap() as HaconMapComponent).mapView!!
        view.setCamera(position, 14f)
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 400, 400)
        val bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // the vehicle's dot is drawn on its place, with the box of its line and delay below it (empty
        // here: the stand-in's products carry no icon text and no realtime)
        val drawn = view.markerViews.filterIsInstance<LiveMapMarkerView>().single { it.position == position }
        assertTrue(drawn.infoDrawer != null)
        val at = view.projection.toPixels(position, null)
        assertTrue(bitmap.getPixel(at.x, at.y) != bitmap.getPixel(0, 0))
    }

    @Test
    fun movedMapFetchesItsAreaOnceSettled() {
        val screen = liveMapAt0801()
        vehicle(screen, "U1|0|480")
        // the map moves far off the network: half a second later the running round (waiting out its 10 s)
        // is cancelled and the new area, which has no vehicles, is fetched at once
        screen.viewModel.showLocation(Location("Off the network", geoPoint = GeoPoint(51.0, 9.5)), false)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        repeat(250) {
            shadowOf(Looper.getMainLooper()).idle()
            if (screen.liveJourneys!!.liveMapMarkerHashMap.isEmpty()) return
            Thread.sleep(20)
        }
        throw AssertionError("the vehicles of the old area stay")
    }

    /** The position of journey [jid]'s marker on the map view, once the live map has it. */
    private fun vehicle(screen: MapScreen, jid: String): GeoPoint {
        val view = (screen.getMap() as HaconMapComponent).mapView!!
        repeat(250) {
            shadowOf(Looper.getMainLooper()).idle()
            val marker = screen.liveJourneys?.liveMapMarkerHashMap?.get(jid)
            if (marker != null) {
                assertTrue(marker in view.markers)
                assertEquals("U1", marker.params.location.name)
                return marker.params.location.geoPoint!!
            }
            Thread.sleep(20)
        }
        throw AssertionError("no vehicle $jid")
    }
}
