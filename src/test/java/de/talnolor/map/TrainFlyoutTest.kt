package de.talnolor.map

import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import de.talnolor.android.map.R
import de.talnolor.data.GeoPoint
import de.talnolor.data.Location
import de.talnolor.haconmap.component.HaconMapComponent
import de.talnolor.map.screen.MapScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import talnolor.ErrorFragment
import talnolor.HciUtils
import talnolor.LiveMapSettings
import talnolor.NavigationActivity
import talnolor.TimetableStandIn
import talnolor.TrainFlyout

/** A tap on a vehicle of the drawer's mobility map opens its flyout; following the vehicle from it. */
@RunWith(RobolectricTestRunner::class)
class TrainFlyoutTest {
    @Test
    fun tappedVehicleShowsItsFlyoutAndRoute() {
        val server = TimetableStandIn.start()
        try {
            val screen = openVehicleFlyout(server)
            val activity = screen.requireActivity() as NavigationActivity
            val model = screen.viewModel
            val view = (screen.getMap() as HaconMapComponent).mapView!!
            val marker = screen.liveJourneys!!.liveMapMarkerHashMap["U1|0|480"]!!

            // the U1 from Universität towards Südfriedhof, between Universität and Nordpark at 08:01
            val flyout = screen.flyout as TrainFlyout
            assertEquals("\u2192 Südfriedhof", flyout.headerView.findViewById<TextView>(R.id.text_map_flyout_train_name).text.toString())
            val content = screen.requireView()
            assertEquals("Universität", content.findViewById<TextView>(R.id.textview_train_flyout_prev_stop_name).text.toString())
            assertEquals("Nordpark", content.findViewById<TextView>(R.id.textview_train_flyout_next_stop_name).text.toString())
            assertEquals(View.VISIBLE, content.findViewById<View>(R.id.view_train_flyout_divider_line).visibility)
            // the journey's route comes onto the map (autoShowRoute) and goes when the flyout closes
            val route = waitFor { model.routeData.value }
            assertTrue(route.locations.any { it.location.name == "Südfriedhof" })
            // back closes the open flyout and uses up the press; with none open it passes the press on
            assertTrue(screen.handleBack())
            idle()
            assertNull(screen.flyout)
            assertFalse(screen.handleBack())
            assertNull(model.routeData.value)
            // route details: the journey details screen lists the journey's stops from the timetable server
            view.tapMarker(marker)
            idle()
            (screen.flyout as TrainFlyout).buttonBarView.findViewById<View>(R.id.image_map_flyout_train_more).performClick()
            val details = waitFor { activity.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.filterIsInstance<ErrorFragment>().singleOrNull()?.rows?.takeIf { it.isNotEmpty() } }
            assertEquals(listOf("Universität", "Nordpark", "Rathaus", "Marktplatz", "Talstadt Hauptbahnhof", "Klinikum", "Südfriedhof"), details.map { it.substring(7) })
            // the stack goes back to its first screen in one step
            val navigation = activity.menuDelegate
            navigation.popTo(navigation.rootEntry)
            assertEquals(listOf(navigation.rootEntry), navigation.currentEntry().items)
            assertTrue(navigation.activeScreen === navigation.rootEntry)
        } finally {
            TimetableStandIn.stop(server)
        }
    }

    @Test
    fun followButtonFollowsTheVehicleAndEndsIt() {
        val server = TimetableStandIn.start()
        try {
            val screen = openVehicleFlyout(server)
            val model = screen.viewModel
            val flyout = screen.flyout as TrainFlyout
            val recenter = screen.requireView().findViewById<View>(R.id.livemap_recenter_button)
            val follow = flyout.buttonBarView.findViewById<View>(R.id.button_map_flyout_livemap_train_position)
            // no vehicle followed: no follow mode, no recenter button
            assertEquals(talnolor.FollowMode.NONE, model.followMode.value)
            // the follow button finds the vehicle in its journey (JourneyDetails' position at the live map's time)
            // and the camera follows it, at the U1's place between Universität and Nordpark
            follow.performClick()
            waitFor { model.followMode.value?.takeIf { it == talnolor.FollowMode.FOLLOW } }
            assertEquals(View.GONE, recenter.visibility)
            val camera = (screen.getMap() as HaconMapComponent).mapView!!.center
            assertEquals(flyout.journeyParams.journey.position, camera)
            // the button ends it: the camera is free, keeps its zoom, and the recenter button brings the vehicle back
            val zoom = (screen.getMap() as HaconMapComponent).mapView!!.zoom
            follow.performClick()
            assertEquals(talnolor.FollowMode.FREE, model.followMode.value)
            assertEquals(zoom, (screen.getMap() as HaconMapComponent).mapView!!.zoom)
            assertEquals(View.VISIBLE, recenter.visibility)
        } finally {
            TimetableStandIn.stop(server)
        }
    }

    /** A second tap on the recenter button while the first one loads replaces that load: no failure message. */
    @Test
    fun recenterTappedAgainWhileLoadingShowsNoFailure() {
        val server = TimetableStandIn.start()
        try {
            val screen = openVehicleFlyout(server)
            val flyout = screen.flyout as TrainFlyout
            val button = screen.requireView().findViewById<View>(R.id.recenter_journey_button)
            button.performClick()
            idle()
            button.performClick()
            val view = (screen.getMap() as HaconMapComponent).mapView!!
            waitFor { view.center?.takeIf { it == flyout.journeyParams.journey.position } }
            assertFalse(org.robolectric.shadows.ShadowToast.showedToast(screen.getString(R.string.haf_recenter_vehicle_fail)))
        } finally {
            TimetableStandIn.stop(server)
        }
    }

    /** Back from a vehicle's route details shows the map, and the details do not open again by themselves. */
    @Test
    fun backFromRouteDetailsStaysOnTheMap() {
        val server = TimetableStandIn.start()
        try {
            val screen = openVehicleFlyout(server)
            val activity = screen.requireActivity() as NavigationActivity
            (screen.flyout as TrainFlyout).buttonBarView.findViewById<View>(R.id.image_map_flyout_train_more).performClick()
            waitFor { activity.menuDelegate.activeScreen as? talnolor.JourneyDetailsScreen }
            activity.onBackPressed()
            for (i in 0 until 50) { idle(); Thread.sleep(20) }
            assertFalse(activity.menuDelegate.activeScreen is talnolor.JourneyDetailsScreen)
        } finally {
            TimetableStandIn.stop(server)
        }
    }

    /** Just after midnight the day before's last S2 (from Westend at 23:50) is followed where it is, near Hafen. */
    @Test
    fun theDayBeforesRunIsFollowedAfterMidnight() {
        val server = TimetableStandIn.start()
        try {
            val screen = openVehicleFlyout(server, "20261217", "000200", "S2|0|1430")
            (screen.flyout as TrainFlyout).buttonBarView.findViewById<View>(R.id.button_map_flyout_livemap_train_position).performClick()
            waitFor { screen.viewModel.followMode.value?.takeIf { it == talnolor.FollowMode.FOLLOW } }
            assertEquals(50.0975, (screen.getMap() as HaconMapComponent).mapView!!.center!!.latitudeE6 / 1e6, 0.0001)
        } finally {
            TimetableStandIn.stop(server)
        }
    }

    @Test
    fun draggingTheFlyoutSheetDownLowersItToItsHeader() {
        val server = TimetableStandIn.start()
        try {
            val screen = openVehicleFlyout(server)
            val sheet = screen.flyoutContainer
            val header = screen.flyout!!.headerView
            // a slow drag on the header, down by three quarters of the sheet's height
            val x = sheet.width / 2f
            val y = header.height / 2f
            sheet.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0))
            for (i in 1..10) sheet.dispatchTouchEvent(MotionEvent.obtain(0, i * 100L, MotionEvent.ACTION_MOVE, x, y + sheet.height * 0.075f * i, 0))
            sheet.dispatchTouchEvent(MotionEvent.obtain(0, 1100, MotionEvent.ACTION_UP, x, y + sheet.height * 0.75f, 0))
            idle()
            assertEquals(false, screen.viewModel.sheetVisible.value)
            assertEquals((sheet.height - header.height).toFloat(), sheet.translationY)
            assertTrue(sheet.translationY > 0)
        } finally {
            TimetableStandIn.stop(server)
        }
    }

    /**
     * The drawer's mobility map with the live map at 08:01 and the flyout of the U1 from Universität (08:00); or at
     * [day] [time], the flyout of [jid].
     */
    private fun openVehicleFlyout(server: de.talnolor.stubs.TimetableServer, day: String = "20261216", time: String = "080100", jid: String = "U1|0|480"): MapScreen {
        TimetableStandIn.pointAt(server)
        val screen = openMobilityMap()
        val model = screen.viewModel
        model.showLocation(Location("Talstadt Hauptbahnhof", geoPoint = GeoPoint(50.1, 8.65)), false)
        model.liveMapTime.value = HciUtils.parseDateTime(day, time)
        model.liveMapSettings.value = LiveMapSettings("mobilitymap", true)
        val marker = waitFor { screen.liveJourneys?.liveMapMarkerHashMap?.get(jid) }
        (screen.getMap() as HaconMapComponent).mapView!!.tapMarker(marker)
        idle()
        return screen
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun <T> waitFor(value: () -> T?): T {
        for (i in 0 until 500) {
            idle()
            value()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("nothing came")
    }
}
