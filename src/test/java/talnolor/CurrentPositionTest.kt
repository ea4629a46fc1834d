/*
 * Launches the app with fine location granted but the location provider switched off, opens the
 * nearby stations screen with a location request in its arguments, waits for a dialog and checks
 * that its message is the location-service error text.
 */
package talnolor

import android.Manifest
import android.location.LocationManager
import android.os.Bundle
import android.widget.TextView
import de.talnolor.spf.StartApp
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/** A position looked for while the device's location services are off asks to turn them on. */
@RunWith(RobolectricTestRunner::class)
class CurrentPositionTest {
    @Test
    fun nearbyStationsWithLocationServicesOff() {
        val app = RuntimeEnvironment.getApplication()
        // With the permission granted, the switched-off provider is the only obstacle the test
        // sets up.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(app.getSystemService(LocationManager::class.java)).setLocationEnabled(false)
        val activity = StartApp.launch() as NavigationActivity
        val screen = NearbyStations().apply { arguments = Bundle().apply { putSerializable("LocationSearch.LocationResult", LocationResultRequest("nearby", 0)) } }
        activity.menuDelegate.showScreen(screen, null, 7)
        // Up to 500 rounds of 20 ms, about 10 seconds; each round first runs the main looper's
        // queued work, then checks for a shown dialog.
        for (i in 0 until 500) {
            ShadowLooper.idleMainLooper()
            if (ShadowDialog.getLatestDialog()?.isShowing == true) break
            Thread.sleep(20)
        }
        // If no dialog appeared, getLatestDialog() is null here and the test fails with an
        // exception rather than the assertion.
        val message = ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text
        assertEquals(activity.getString(de.talnolor.common.R.string.haf_error_location_service), message.toString())
    }
}
