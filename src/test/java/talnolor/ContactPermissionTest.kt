/*
 * Launches a NavigationActivity and shows the contact permission sheet. It taps the sheet's
 * continue button and checks through the activity's Robolectric shadow that exactly READ_CONTACTS
 * was requested.
 */
package talnolor

import android.Manifest
import android.widget.Button
import de.talnolor.spf.StartApp
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** The contact permission sheet asks for reading the contacts. */
@RunWith(RobolectricTestRunner::class)
class ContactPermissionTest {
    @Test
    fun continueAsksForTheContacts() {
        val activity = StartApp.launch() as NavigationActivity
        val sheet = ContactPermissionInfoDialog()
        sheet.show(activity.supportFragmentManager, null)
        // Runs pending main-thread work so the sheet's view exists before requireView.
        ShadowLooper.idleMainLooper()
        sheet.requireView().findViewById<Button>(de.talnolor.android.R.id.button_contact_permission_continue).performClick()
        ShadowLooper.idleMainLooper()
        // Comparing whole lists means no other permission may be asked for in the same request.
        assertEquals(listOf(Manifest.permission.READ_CONTACTS), shadowOf(activity).lastRequestedPermission.requestedPermissions.toList())
    }
}
