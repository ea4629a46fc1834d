package de.talnolor.map

import androidx.fragment.app.FragmentActivity
import de.talnolor.data.GeoPoint
import de.talnolor.data.Location
import de.talnolor.haconmap.component.HaconMapComponent
import de.talnolor.maps.LocationParams
import de.talnolor.maps.MapLine
import de.talnolor.maps.marker.MapMarker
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
import talnolor.BookingMapFragment
import talnolor.Coordinates
import android.os.Looper
import android.widget.Button
import org.robolectric.Shadows.shadowOf
import talnolor.MapComponentFactory
import talnolor.MapStyle
import talnolor.NavigationActivity
import de.talnolor.app.menu.NavigationActionProvider
import de.talnolor.app.menu.navigationactions.MobilityMap
import de.talnolor.spf.StartApp
import org.junit.Assert.assertTrue
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import de.talnolor.maps.MapCircle
import org.robolectric.annotation.GraphicsMode

/** The map component that MAP_STYLE picks, on the map view stand-in. */
@RunWith(RobolectricTestRunner::class)
class MapRenderingTest {
    @Test
    fun settingsPickTheAppsOwnMapView() {
        val app = RuntimeEnvironment.getApplication()
        AppConfig2.init(app)
        val style = MapComponentFactory().mapStyle
        assertEquals(MapStyle.OSM, style)
        val config = MapViewModel(app, "default").mapConfigLiveData.value!!
        val component = MapComponentFactory.createMapComponent(config, style.componentClass) as HaconMapComponent
        assertSame(config, component.configuration)

        // what is set before the map view exists reaches it once the fragment shows it
        val stop = LocationParams(Location("Talstadt Hbf", geoPoint = GeoPoint(50.0, 8.0)))
        val marker = component.addMarker(stop)
        component.addShape(MapLine(listOf(GeoPoint(50.0, 8.0), GeoPoint(50.1, 8.1)), 1, 0))
        val clicked = mutableListOf<MapMarker>()
        component.setOnMarkerClickListener { clicked += it }
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, component.getMapFragment()).commitNow()
        val view = component.mapView!!
        assertEquals(listOf(marker), view.markers)
        assertEquals(1, view.shapes.size)
        component.moveCamera(GeoPoint(50.0, 8.0), 14f)
        assertEquals(14, view.getZoomLevel(true))
        view.tapMarker(marker)
        assertEquals(listOf(marker), clicked)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aCircleIsDrawnAroundItsPlaceAtItsRadius() {
        AppConfig2.init(RuntimeEnvironment.getApplication())
        val config = MapViewModel(RuntimeEnvironment.getApplication(), "default").mapConfigLiveData.value!!
        val component = MapComponentFactory.createMapComponent(config, MapStyle.OSM.componentClass) as HaconMapComponent
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, component.getMapFragment()).commitNow()
        component.moveCamera(GeoPoint(50.0, 8.0), 14f)
        // 200 m at latitude 50 and zoom 14 are about 33 px
        component.addShape(MapCircle(GeoPoint(50.0, 8.0), 200, Color.RED))
        val view = component.mapView!!
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 200, 200)
        val bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        assertTrue((128..138).any { bitmap.getPixel(it, 100) == Color.RED })
        assertTrue((60..72).any { bitmap.getPixel(it, 100) == Color.RED })
        assertTrue(bitmap.getPixel(100, 100) != Color.RED && bitmap.getPixel(120, 100) != Color.RED)
    }

    @Test
    fun drawerOpensTheMobilityMap() {
        val activity = StartApp.launch() as NavigationActivity
        assertTrue(NavigationActionProvider.getAction("mobilitymap") === MobilityMap)
        activity.menuDelegate.pushStackEntry(MobilityMap)
        shadowOf(Looper.getMainLooper()).idle()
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
        val model = MapViewModel.forScreen(activity, screen, null)
        assertSame(screen.viewModel, model)
        assertEquals("preview", model.mapConfigLiveData.value!!.name)

        model.showLocation(Location("Talstadt Hbf", geoPoint = GeoPoint(50.0, 8.0)), false)
        val view = (screen.getMap() as HaconMapComponent).mapView!!
        assertEquals(listOf("Talstadt Hbf"), view.markers.map { it.params.location.name })
        assertEquals(GeoPoint(50.0, 8.0), view.center)
    }

    @Test
    fun bookingMapShowsStartTargetAndServiceArea() {
        AppConfig2.init(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val booking = BookingMapFragment.newInstance(true, true, "center", Coordinates(50.0, 8.0), Coordinates(50.5, 8.5))
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, booking).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        val screen = booking.childFragmentManager.findFragmentById(de.talnolor.spf.R.id.map_preview_container) as MapScreen
        val view = (screen.getMap() as HaconMapComponent).mapView!!
        // the camera between start and target; the service area's tiles from map_config.json
        assertEquals(GeoPoint(50.25, 8.25), view.center)
        assertEquals("http://localhost:8080/tiles/servicearea/center/12/3/4.png", view.tileLayers.single().getTileUrl(3, 4, 12).toString())
        assertEquals("OK", booking.requireView().findViewById<Button>(de.talnolor.spf.R.id.button_back).text.toString())
    }
}
