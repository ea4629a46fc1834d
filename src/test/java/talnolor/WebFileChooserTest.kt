/*
 * Launches the app, adds the feedback web screen and calls its web chrome client's file chooser
 * with image params built by hand. It expects a camera permission request first, then, once that
 * is granted, the params' GET_CONTENT intent started for a result.
 */
package talnolor

import android.content.Intent
import android.content.pm.PackageManager
import android.webkit.WebChromeClient
import de.talnolor.app.menu.navigationactions.CdtFeedback
import de.talnolor.spf.StartApp
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** A web page's file input on the app's web view screen (here the feedback page). */
@RunWith(RobolectricTestRunner::class)
class WebFileChooserTest {
    @Test
    fun aFileInputAsksForTheCameraThenOpensThePagesChooser() {
        val activity = StartApp.launch() as NavigationActivity
        val screen = CdtFeedback.createScreen(activity) as Refreshable
        // commitNow runs the transaction at once, so the screen's web view exists when the chooser
        // is shown below.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, screen).commitNow()
        val params = object : WebChromeClient.FileChooserParams() {
            override fun getMode() = MODE_OPEN
            override fun getAcceptTypes() = arrayOf("image/*")
            override fun isCaptureEnabled() = false
            override fun getTitle(): CharSequence? = null
            override fun getFilenameHint(): String? = null
            override fun createIntent() = Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
        }
        // The empty callback drops any chosen file; only what the screen starts is checked.
        shadowOf(screen.webView).webChromeClient.onShowFileChooser(screen.webView, { }, params)

        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf("android.permission.CAMERA"), request.requestedPermissions.toList())
        shadowOf(activity).grantPermissions("android.permission.CAMERA")
        // Robolectric's grantPermissions does not call the activity back, so the test delivers the
        // result with the request's own code and permissions.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        // Runs what the permission result posted to the main thread before the started activity is
        // read.
        ShadowLooper.idleMainLooper()

        val chooser = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.intent.action)
        assertEquals("image/*", chooser.intent.type)
    }
}
