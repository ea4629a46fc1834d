/*
 * Drives the connection details screen under Robolectric until the quick walk map of a walking
 * section is open, then checks that map's follow button, its full route button and the accuracy
 * circle it draws while following. Each test starts with openWalkMap, which turns the
 * configuration key on, launches the app, shows a details screen and gives it the single
 * connection of a canned TripSearch answer. It then clicks the walk's map button, so the tests
 * share the config flag that reset clears afterwards. The main looper is idled after each step, so
 * that posted work such as a screen change has run before the next read.
 */
package talnolor

import android.view.View
import com.google.gson.Gson
import de.talnolor.data.GeoPoint
import de.talnolor.hci.model.HCIResult
import de.talnolor.maps.component.ZoomPositionBuilder
import de.talnolor.spf.R
import de.talnolor.spf.StartApp
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.util.Properties

/**
 * With QUICK_WALK_DIRECTIONS_CONNECTION_DETAILS on, a walk's map in the connection details is the quick walk map
 * (ConnectionDetailsAdapter.SectionClickListener, ConnectionDetailsScreen.createMapScreen); its follow button is
 * DispatchingClickListener kind 6, its full route button ClickActionListener kind 10.
 */
@RunWith(RobolectricTestRunner::class)
class QuickWalkTest {
    /**
     * A TripSearch answer with two stations and one WALK section from locX 0 to locX 1, 08:00 to
     * 08:07 over 300 m. Each crd's y and x become the GeoPoint(y, x) pairs that the full route
     * test expects as the map's bounds.
     */
    private val answer = """{"svcResL":[{"meth":"TripSearch","err":"OK","res":{"common":{
        "locL":[{"name":"Rathaus","type":"S","lid":"A=1@L=110@","crd":{"x":7100000,"y":51100000}},
                {"name":"Markt","type":"S","lid":"A=1@L=111@","crd":{"x":7104000,"y":51102000}}]},
        "outConL":[{"date":"20261216","secL":[{"type":"WALK","id":"w1",
          "dep":{"locX":0,"dTimeS":"080000"},"arr":{"locX":1,"aTimeS":"080700"},"gis":{"durS":"000700","dist":300}}]}]}}]}"""

    /**
     * Reaches the private Properties behind AppConfig2 by reflection, so a test can set or drop a
     * key at run time. Being a getter, it looks the field up again on each use.
     */
    private val values get() = AppConfig2::class.java.getDeclaredField("values").apply { isAccessible = true }.get(AppConfig2.instance) as Properties

    @After
    fun reset() {
        // Drops the key that openWalkMap sets, so the next test or test class starts without the
        // quick walk flag.
        values.remove("QUICK_WALK_DIRECTIONS_CONNECTION_DETAILS")
    }

    /** Opens the walk's map from the details of a one-walk connection. */
    private fun openWalkMap(): QuickWalkScreen {
        values.setProperty("QUICK_WALK_DIRECTIONS_CONNECTION_DETAILS", "true")
        val activity = StartApp.launch() as NavigationActivity
        val details = ConnectionDetailsScreen()
        activity.menuDelegate.showScreen(details, null, 7)
        ShadowLooper.idleMainLooper()
        // ReconstructionResult builds connections from the parsed answer; single() fails the test
        // unless exactly one connection comes out of it.
        details.viewModel.selectConnection(ReconstructionResult(Gson().fromJson(answer, HCIResult::class.java)).connections.single(), null)
        ShadowLooper.idleMainLooper()
        val mapButtons = ArrayList<View>()
        // Finds the walk's map button by its content description; single() makes the test fail if
        // the details show no such button, or more than one.
        details.requireView().findViewsWithText(mapButtons, activity.getString(R.string.haf_descr_map_walk_show), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION)
        mapButtons.single().performClick()
        ShadowLooper.idleMainLooper()
        // The cast is the check: if the click opened any other kind of screen, it throws
        // ClassCastException.
        return activity.menuDelegate.activeScreen as QuickWalkScreen
    }

    @Test
    fun walkMapIsTheQuickWalkThatFollowsThePosition() {
        val map = openWalkMap()
        // Following is off until the follow button is pressed.
        assertEquals(false, map.viewModel.followingPosition.value)
        map.requireView().findViewById<View>(R.id.button_quickwalk_follow).performClick()
        assertEquals(true, map.viewModel.followingPosition.value)
    }

    @Test
    fun fullRouteEndsFollowingAndShowsTheWholeWalk() {
        val map = openWalkMap()
        map.requireView().findViewById<View>(R.id.button_quickwalk_follow).performClick()
        // Moves the zoom target somewhere away from the walk, so the later bounds check can only
        // pass if the full route button sets a new target.
        map.viewModel.zoomTo(ZoomPositionBuilder().setBoundsValue(GeoPoint(51200000, 7200000)))
        map.requireView().findViewById<View>(R.id.button_quickwalk_full_route).performClick()
        assertEquals(false, map.viewModel.followingPosition.value)
        // The bounds hold just the walk's two ends, the crd values of Rathaus and Markt, as
        // GeoPoint(y, x).
        assertEquals(setOf(GeoPoint(51100000, 7100000), GeoPoint(51102000, 7104000)), map.viewModel.zoomTarget.value!!.bounds.toSet())
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aCircleIsDrawnAroundItsPlaceAtItsRadius() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION)
        // The simulated fix at 50.0, 8.0 with 200 m accuracy is the position that the circle is
        // drawn around, at that radius.
        shadowOf(app.getSystemService(android.location.LocationManager::class.java)).simulateLocation(
            android.location.Location(android.location.LocationManager.GPS_PROVIDER).apply { latitude = 50.0; longitude = 8.0; accuracy = 200f })
        val map = openWalkMap()
        map.requireView().findViewById<View>(R.id.button_quickwalk_follow).performClick()
        ShadowLooper.idleMainLooper()
        // following draws the position's accuracy circle: 200 m at latitude 50 and zoom 14 are about 33 px
        val component = map.getMap() as de.talnolor.haconmap.component.HaconMapComponent
        component.moveCamera(GeoPoint(50.0, 8.0), 14f)
        val view = component.mapView!!
        // An exact 200 by 200 px layout puts the camera's centre, the simulated position, at pixel
        // (100, 100).
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 200, 200)
        // An ARGB_8888 bitmap starts fully transparent, so any pixel that is not 0 was painted by
        // the overlay.
        val bitmap = android.graphics.Bitmap.createBitmap(200, 200, android.graphics.Bitmap.Config.ARGB_8888)
        val circle = view.overlays.filterIsInstance<CircleOverlay>().single()
        assertEquals(app.getColor(de.talnolor.android.map.R.color.haf_map_qwd_accuracy_tint), circle.paint.color)
        circle.draw(android.graphics.Canvas(bitmap), view)
        // With the centre at x = 100 and a radius of about 33 px, the ring crosses row 100 near x
        // = 133 and x = 67. The windows 128..138 and 62..72 allow about 5 px either way.
        assertTrue((128..138).any { bitmap.getPixel(it, 100) != 0 })
        assertTrue((62..72).any { bitmap.getPixel(it, 100) != 0 })
        // The centre and a point 20 px out, inside the radius, stay transparent, so the circle is
        // drawn as a ring and not filled.
        assertTrue(bitmap.getPixel(100, 100) == 0 && bitmap.getPixel(120, 100) == 0)
    }
}
