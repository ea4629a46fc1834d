/*
 * Drives the app's map screens under Robolectric and checks what reaches the map view: one test
 * opens the mobility map through the navigation menu of the launched app, the other commits a
 * preview map screen into a bare FragmentActivity. Both reach the view by casting the screen's map
 * to HaconMapComponent and reading mapView, so the screen has to be committed, and for the menu
 * path the main looper idled, before the view is read.
 */
package de.talnolor.map

import androidx.fragment.app.FragmentActivity
import de.talnolor.data.GeoPoint
import de.talnolor.data.Location
import de.talnolor.haconmap.component.HaconMapComponent
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.map.screen.MapScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import talnolor.AppConfig2
import android.os.Looper
import org.robolectric.Shadows.shadowOf
import talnolor.NavigationActivity
import de.talnolor.app.menu.NavigationActionProvider
import de.talnolor.app.menu.navigationactions.MobilityMap
import de.talnolor.spf.StartApp
import org.junit.Assert.assertTrue

/** The app's map screens on the map view stand-in: the drawer's mobility map, the preview map. */
@RunWith(RobolectricTestRunner::class)
class MapRenderingTest {
    @Test
    fun drawerOpensTheMobilityMap() {
        val activity = StartApp.launch() as NavigationActivity
        // Checked by identity: the "mobilitymap" key must resolve to the very MobilityMap object
        // pushed next.
        assertTrue(NavigationActionProvider.getAction("mobilitymap") === MobilityMap)
        activity.menuDelegate.pushStackEntry(MobilityMap)
        shadowOf(Looper.getMainLooper()).idle()
        // The map screen may sit in the activity's fragments or one level down in a child fragment
        // manager, so both levels are searched; single() fails on none or on more than one
        // MapScreen.
        val screen = activity.supportFragmentManager.fragments.flatMap { listOf(it) + it.childFragmentManager.fragments }.filterIsInstance<MapScreen>().single()
        assertEquals("mobilitymap", screen.viewModel.mapConfigLiveData.value!!.name)
        assertTrue((screen.getMap() as HaconMapComponent).mapView!!.isAttachedToWindow)
    }

    @Test
    fun previewMapShowsALocation() {
        AppConfig2.init(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val screen = MapScreen.newInstance("preview")
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, screen).commitNow()
        // forScreen must hand back the view model the screen already holds, not build a second
        // one.
        val model = MapViewModel.forScreen(activity, screen, null)
        assertSame(screen.viewModel, model)
        assertEquals("preview", model.mapConfigLiveData.value!!.name)

        model.showLocation(Location("Talstadt Hbf", geoPoint = GeoPoint(50.0, 8.0)), false)
        val view = (screen.getMap() as HaconMapComponent).mapView!!
        // One shown location gives exactly one marker, carrying its name, and the view is centred
        // on its point.
        assertEquals(listOf("Talstadt Hbf"), view.markers.map { it.params.location.name })
        assertEquals(GeoPoint(50.0, 8.0), view.center)
    }
}
