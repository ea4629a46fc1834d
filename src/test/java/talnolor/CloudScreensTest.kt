package talnolor

import android.graphics.Bitmap
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import de.talnolor.app.menu.adapter.TalnolorDrawerAdapter
import de.talnolor.app.menu.NavigationActionProvider
import de.talnolor.spf.R
import de.talnolor.spf.StartApp
import de.talnolor.stubs.CloudServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assume.assumeNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

/**
 * The account screens from the drawer against the cloud stand-in. They need the login and account
 * entries, which join the build with the screens' dispatchers; until then they are skipped.
 */
@RunWith(RobolectricTestRunner::class)
class CloudScreensTest {
    private lateinit var server: CloudServer
    private lateinit var activity: NavigationActivity

    @Before
    fun start() { server = CloudStandIn.start() }

    @After
    fun stop() = CloudStandIn.stop(server)

    /** Starts the app and opens the drawer entry of [tag]; the view of the screen shown. */
    private fun open(tag: String): View {
        activity = StartApp.launch() as NavigationActivity
        val action = NavigationActionProvider.getAction(tag)
        assumeNotNull(action)
        activity.menuDelegate.navigate(action)
        return screen()
    }

    private fun screen(): View = activity.menuDelegate.activeScreen!!.requireView()

    private fun drawerTags() = (activity.findViewById<RecyclerView>(R.id.drawer_list).adapter as TalnolorDrawerAdapter).items.map { it.tag }

    private fun View.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    private fun View.click(id: Int) = findViewById<View>(id).performClick()

    private fun toastAfter(click: () -> Unit): String {
        ShadowToast.reset()
        click()
        CloudStandIn.waitFor { ShadowToast.getTextOfLatestToast() != null }
        return ShadowToast.getTextOfLatestToast().toString()
    }

    @Test
    fun loginRefusesWrongPasswordThenShowsAccountUntilLogout() {
        CloudManager.register("anna", "geheim")
        var view = open("login")
        view.type(R.id.input_username, "anna")
        view.type(R.id.input_password, "falsch")
        view.click(R.id.button_login)
        val passwordLayout = view.findViewById<TextInputLayout>(R.id.input_layout_password)
        CloudStandIn.waitFor { passwordLayout.error != null }
        assertEquals(activity.getString(R.string.haf_mmi_cloud_status_501), passwordLayout.error.toString())

        view.type(R.id.input_password, "geheim")
        view.click(R.id.button_login)
        CloudStandIn.waitFor { activity.menuDelegate.currentItem.tag == "mmi.account" }
        assertEquals("mmi.account", activity.menuDelegate.currentItem.tag)
        view = screen()
        CloudStandIn.waitFor { view.findViewById<TextView>(R.id.text_username).text.toString() == "anna" }
        assertTrue(drawerTags().contains("mmi.account"))

        view.click(R.id.button_logout)
        CloudStandIn.waitFor { activity.menuDelegate.currentItem.tag == "login" }
        assertEquals("login", activity.menuDelegate.currentItem.tag)
        assertFalse(CloudManager.isLoggedIn())
        assertTrue(drawerTags().contains("login"))
    }

    @Test
    fun registerRefusesEmptyFieldsThenResetsPassword() {
        val login = open("login")
        login.click(R.id.mmi_btn_register_link)
        val register = screen()
        assertEquals(activity.getString(R.string.haf_mmi_register_no_email), toastAfter { register.click(R.id.button_register) })
        register.type(R.id.mmi_input_email, "ben@talstadt.example")
        register.type(R.id.mmi_input_password, "pw")
        register.type(R.id.mmi_input_repeat_password, "pw")
        register.findViewById<CheckBox>(R.id.mmi_check_terms).isChecked = true
        assertEquals(activity.getString(R.string.haf_mmi_register_successful), toastAfter { register.click(R.id.button_register) })
        assertEquals(0, CloudManager.login("ben@talstadt.example", "pw"))

        screen().click(R.id.mmi_btn_forgot_passwd_link)
        val forgot = screen()
        forgot.type(R.id.input_username, "ben@talstadt.example")
        assertEquals(activity.getString(R.string.haf_mmi_forgot_password_sent), toastAfter { forgot.click(R.id.button_reset_password) })
    }

    @Test
    fun accountEditsPersonalDataChangesPasswordAndDeletesAccount() {
        CloudManager.register("carla", "alt")
        CloudManager.login("carla", "alt")
        KeyValueStores.open("save_client_data_rms").put("save_client_data", "true")
        open("mmi.account").click(R.id.button_edit_personal_data)
        val form = screen()
        form.type(R.id.mmi_input_first_name, "Carla")
        form.type(R.id.mmi_input_day_of_birth, "5.13.1990")
        form.click(R.id.button_save)
        assertEquals(activity.getString(R.string.haf_mmi_personaldata_error_date_format), (ShadowAlertDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).findViewById<TextView>(android.R.id.message)!!.text.toString())
        form.type(R.id.mmi_input_day_of_birth, "5.3.1990")
        form.click(R.id.button_save)
        CloudStandIn.waitFor { screen().findViewById<View>(R.id.button_logout) != null }
        CloudStandIn.waitFor { screen().findViewById<TextView>(R.id.text_date_of_birth).text.endsWith("05.03.1990") }
        assertTrue(CloudManager.requestCloudData("personalData")!!.contains("1990-03-05"))

        screen().click(R.id.button_change_password)
        val change = screen()
        change.type(R.id.mmi_input_new_password, "neu")
        change.type(R.id.mmi_input_repeat_password, "neu")
        assertEquals(activity.getString(R.string.haf_mmi_change_password_successful), toastAfter { change.click(R.id.button_change_password) })

        screen().click(R.id.button_delete_account)
        CloudStandIn.waitFor { !CloudManager.isLoggedIn() }
        assertEquals(501, CloudManager.login("carla", "neu"))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun pictureShrunkToTheServerLimitsUploadedShownAndDeleted() {
        CloudManager.register("dana", "pw")
        CloudManager.login("dana", "pw")
        KeyValueStores.open("save_client_data_rms").put("save_client_data", "true")
        open("mmi.account").click(R.id.button_add_profile_picture)
        val screen = activity.menuDelegate.activeScreen!!
        // The cropper's result as ProfileImageMenuHandler hands it on: a picture larger than the server takes.
        val viewModel = screen.javaClass.getField("viewModel").get(screen) as PictureViewModel
        viewModel.events.value = Bitmap.createBitmap(900, 600, Bitmap.Config.ARGB_8888)
        screen().click(R.id.mmi_button_upload_profile_picture)
        CloudStandIn.waitFor { AccountImageHolder.getInstance().image.value != null }
        val shown = AccountImageHolder.getInstance().image.value!!
        assertEquals(400 to 267, shown.width to shown.height)

        open("mmi.account").click(R.id.button_add_profile_picture)
        screen().click(R.id.mmi_button_delete_profile_picture)
        CloudStandIn.waitFor { AccountImageHolder.getInstance().image.value == null }
        CloudManager.logout(true)
        CloudManager.login("dana", "pw")
        assertEquals(null, CloudManager.store.getString("cloud.picture." + CloudManager.getUserToken()))
    }
}
