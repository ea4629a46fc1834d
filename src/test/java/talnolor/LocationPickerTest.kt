/*
 * Drives the location search's choose-on-map path from start to finish under Robolectric. A result
 * listener is registered for the key "via". A LocationSearchFragment is then shown with a
 * LocationResultRequest carrying that key and request code 301. Its map row opens the picker, a
 * map tap fills the point's flyout, and the flyout's button hands the point back to the listener.
 * The class-wide server is started once and stopped after the class, and the test points the app
 * at it before launching. After each UI action the main looper is idled so that posted work runs
 * before the next step.
 */
package talnolor

import android.os.Bundle
import android.view.ViewGroup
import android.widget.ListView
import de.talnolor.app.dataflow.FragmentResultManager
import de.talnolor.data.GeoPoint
import de.talnolor.data.Location
import de.talnolor.haconmap.component.HaconMapComponent
import de.talnolor.spf.StartApp
import de.talnolor.stubs.TimetableServer
import de.talnolor.utils.getLocation
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** The location search's "choose on map": a point picked on the picker map is the search's result under its key. */
@RunWith(RobolectricTestRunner::class)
class LocationPickerTest {
    companion object {
        private lateinit var server: TimetableServer

        @BeforeClass @JvmStatic fun start() { server = TimetableStandIn.start() }

        @AfterClass @JvmStatic fun stop() = TimetableStandIn.stop(server)
    }

    @Test
    fun aPointPickedOnTheMapIsTheSearchResult() {
        TimetableStandIn.pointAt(server)
        val activity = StartApp.launch() as NavigationActivity
        // The listener writes both values. A request code of -2 is not the one the request
        // carries, and a null picked fails at picked!!, so a listener that never fires cannot pass
        // on these starting values.
        var picked: Location? = null
        var requestCode = -2
        // This key must match the key in the LocationResultRequest below, or the listener never
        // receives the result bundle.
        FragmentResultManager.setResultListener("via", activity) {
            picked = it.getLocation("LocationSearch.ResultLocation")
            requestCode = it.getInt("LocationSearch.RequestCode")
        }
        // The screen active before the search is kept so the end can check that both the picker
        // and the search were closed back to it.
        val asking = activity.menuDelegate.activeScreen
        val search = LocationSearchFragment().apply { arguments = Bundle().apply { putSerializable("LocationSearch.LocationResult", LocationResultRequest("via", 301)) } }
        activity.menuDelegate.showScreen(search, null, 7)
        ShadowLooper.idleMainLooper()
        // Child 2 of the search's root view is cast to the list, so a change to that layout's
        // child order breaks this line.
        val list = (search.view as ViewGroup).getChildAt(2) as ListView
        // The map row is found by its item type, not its position, so other rows before it do not
        // matter; first throws if no SEARCH_MAP row exists.
        val entry = (0 until list.adapter.count).first { (list.adapter.getItem(it) as? LocationItem)?.type == LocationItem.Type.SEARCH_MAP }
        list.performItemClick(list, entry, 0)
        ShadowLooper.idleMainLooper()

        // a tap next to Marktplatz on the picker map: the point's flyout names it by that station
        val picker = activity.menuDelegate.activeScreen as LocationPickerScreen
        val point = GeoPoint(50.1052, 8.6601)
        (picker.getMap() as HaconMapComponent).mapView!!.tapMap(point)
        ShadowLooper.idleMainLooper()
        val flyout = picker.flyout as GeoPointFlyout
        val end = System.currentTimeMillis() + 10_000
        // The flyout's location arrives asynchronously. The loop idles the looper every 20 ms for
        // at most 10 seconds, then carries on either way, leaving the assertions to fail if it
        // never arrived.
        while (flyout.location == null && System.currentTimeMillis() < end) { ShadowLooper.idleMainLooper(); Thread.sleep(20) }
        flyout.buttonBarView.performClick()
        ShadowLooper.idleMainLooper()

        // map and search are closed; the asking screen has the point as the search's result, under its request code
        assertSame(asking, activity.menuDelegate.activeScreen)
        // The result takes the flyout's station name but keeps the exact tapped point, and it
        // carries the request code from the request.
        assertEquals("Marktplatz", picked!!.name)
        assertEquals(point, picked!!.geoPoint)
        assertEquals(301, requestCode)
    }
}
