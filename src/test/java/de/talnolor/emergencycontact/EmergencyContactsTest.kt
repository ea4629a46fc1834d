/*
 * Drives the real navigation activity under Robolectric. Each test launches the app, opens the
 * contact list through the menu delegate, fills the edit screen's fields and presses its buttons.
 * It then checks which screen is active and which texts are visible. Contacts load off the main
 * thread, so each step that changes screens is followed by idle(). addAndOpen saves a contact and
 * reopens it from the list, which is where the later three tests start.
 */
package de.talnolor.emergencycontact

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import de.talnolor.app.menu.actions.ShowEmergencyMenuAction
import de.talnolor.app.menu.navigationactions.EmergencyContacts
import de.talnolor.spf.R
import de.talnolor.spf.StartApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import talnolor.EmergencyActivity
import talnolor.EmergencyContactEditFragment
import talnolor.NavigationActivity

/** Emergency contacts from the drawer: an empty name is refused, a saved contact is listed, edited, called and sent the emergency text from the emergency screen, deleted once confirmed; a contact's picture is kept with it. */
@RunWith(RobolectricTestRunner::class)
class EmergencyContactsTest {
    @Test
    fun addContactAndCallItFromTheEmergencyScreen() {
        val activity = StartApp.launch() as NavigationActivity
        activity.menuDelegate.navigate(EmergencyContacts)
        activity.findViewById<android.view.View>(R.id.button_add_contact).performClick()
        idle()
        val edit = activity.menuDelegate.activeScreen as EmergencyContactEditFragment
        val name = activity.findViewById<EditText>(R.id.input_contact_name)
        activity.findViewById<EditText>(R.id.input_contact_phone).setText("0612345")
        activity.findViewById<android.view.View>(R.id.button_save_contact).performClick()
        // The refused save must keep the very same edit instance active (===), not a new one, and
        // leave an error on the name field.
        assertTrue(name.error != null && activity.menuDelegate.activeScreen === edit)
        name.setText("Anna")
        activity.findViewById<android.view.View>(R.id.button_save_contact).performClick()
        idle()
        assertTrue(StartApp.visibleTexts(activity.menuDelegate.activeScreen.requireView()).containsAll(listOf("Anna", "0612345")))

        (activity.menuDelegate.activeScreen.menuActions.single { it is ShowEmergencyMenuAction }).execute()
        // The emergency action starts EmergencyActivity by intent; Robolectric records that
        // intent, and it is replayed into an activity built here.
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(EmergencyActivity::class.java.name, intent.component!!.className)
        val emergency = Robolectric.buildActivity(EmergencyActivity::class.java, intent).setup().get()
        idle()
        emergency.findViewById<android.view.View>(R.id.button_contact_call).performClick()
        val dial = shadowOf(emergency).nextStartedActivity
        // Action and tel: URI are compared as one pair, so the dial intent must carry exactly the
        // saved number.
        assertEquals(Intent.ACTION_DIAL to "tel:0612345", dial.action to dial.data.toString())
        emergency.findViewById<android.view.View>(R.id.button_contact_sms).performClick()
        // The sms_body extra must equal the emergency view model's current message.
        assertEquals(emergency.viewModel.message.value, shadowOf(emergency).nextStartedActivity.getStringExtra("sms_body"))
    }

    @Test
    fun deletingAContactAsksFirst() {
        val activity = addAndOpen("Berta")
        // the confirmation (ClickActionListener kind 1) names the contact; cancelled, it stays
        activity.findViewById<android.view.View>(R.id.button_delete_contact).performClick()
        // The latest dialog is the confirmation the delete click opened.
        val ask = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Delete Berta?", ask.findViewById<android.widget.TextView>(android.R.id.message)!!.text.toString())
        // Cancelling first shows the contact survives a negative answer; the second click confirms
        // and must leave the edit screen.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        assertTrue(activity.menuDelegate.activeScreen is EmergencyContactEditFragment)
        activity.findViewById<android.view.View>(R.id.button_delete_contact).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(activity.menuDelegate.activeScreen !is EmergencyContactEditFragment)
        assertTrue(!StartApp.visibleTexts(activity.menuDelegate.activeScreen.requireView()).contains("Berta"))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aContactsPictureIsKeptWithIt() {
        // the picture the picture menu's cropper hands on
        val activity = addAndOpen("Carla") {
            (it.menuDelegate.activeScreen as EmergencyContactEditFragment).contactImageHandler.image.value =
                android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
        }
        // edited again, the contact shows its picture
        assertEquals(8, (activity.menuDelegate.activeScreen as EmergencyContactEditFragment).contactImageHandler.image.value?.width)
        // turned (the activity recreated), the contact edited keeps its picture and its delete button
        val recreated = StartApp.recreate(activity) as NavigationActivity
        // The 8-pixel width serves as a marker: finding it after reopening and again after
        // recreation shows the picture was kept with the contact.
        idle()
        assertEquals(8, (recreated.menuDelegate.activeScreen as EmergencyContactEditFragment).contactImageHandler.image.value?.width)
        assertEquals(android.view.View.VISIBLE, recreated.findViewById<android.view.View>(R.id.button_delete_contact).visibility)
    }

    @Test
    fun anEditedContactIsListedWithItsNewNameAndPhone() {
        val activity = addAndOpen("Dieter")
        activity.findViewById<EditText>(R.id.input_contact_name).setText("Dora")
        activity.findViewById<EditText>(R.id.input_contact_phone).setText("0699")
        activity.findViewById<android.view.View>(R.id.button_save_contact).performClick()
        idle()
        val texts = StartApp.visibleTexts(activity.menuDelegate.activeScreen.requireView())
        // The texts double as the failure message; the old name must be gone, so the edit replaced
        // the contact rather than adding a second one.
        assertTrue(texts.toString(), texts.containsAll(listOf("Dora", "0699")) && "Dieter" !in texts)
    }

    /** Adds a contact named [name] from the contact list ([beforeSave] sets more of it), then opens it from the list again. */
    private fun addAndOpen(name: String, beforeSave: (NavigationActivity) -> Unit = {}): NavigationActivity {
        val activity = StartApp.launch() as NavigationActivity
        activity.menuDelegate.navigate(EmergencyContacts)
        activity.findViewById<android.view.View>(R.id.button_add_contact).performClick()
        idle()
        activity.findViewById<EditText>(R.id.input_contact_name).setText(name)
        beforeSave(activity)
        activity.findViewById<android.view.View>(R.id.button_save_contact).performClick()
        idle()
        // single() requires exactly one list row to show the name, or the test fails.
        val list = activity.findViewById<android.widget.LinearLayout>(R.id.emergency_contacts)
        (0 until list.childCount).map { list.getChildAt(it) }.single { StartApp.visibleTexts(it).contains(name) }.performClick()
        idle()
        return activity
    }

    /** The contacts are read on another thread and shown through the main looper. */
    private fun idle() {
        // Ten rounds of a 30 ms pause and a looper drain, about 300 ms in all, give the background
        // read time to post its result; one drain alone could run before that post arrives.
        for (i in 0 until 10) {
            Thread.sleep(30)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }
}
