package talnolor

import android.view.View
import de.talnolor.app.menu.navigationactions.CdtLogin
import de.talnolor.spf.R
import de.talnolor.spf.StartApp
import de.talnolor.stubs.CloudServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** The login screen's button (DispatchingClickListener kind 18) against the cloud stand-in; its remember switch. */
@RunWith(RobolectricTestRunner::class)
class LoginScreenTest {
    private lateinit var server: CloudServer

    @Before
    fun start() { server = CloudStandIn.start() }

    @After
    fun stop() = CloudStandIn.stop(server)

    @Test
    fun theLoginButtonAsksForTheNameThenLogsInAndShowsTheAccount() {
        CloudManager.register("dora", "pw")
        // Remembered, so the start-up's session task keeps the session however late it runs.
        KeyValueStores.open("save_client_data_rms").put("save_client_data", "true")
        val activity = StartApp.launch() as NavigationActivity
        // logged out, the drawer offers the login, not the account
        assertEquals(listOf(true, false), listOf(R.string.haf_nav_title_login, R.string.haf_nav_title_my_account).map { drawerRow(activity, it) != null })
        activity.menuDelegate.pushStackEntry(CdtLogin)
        ShadowLooper.idleMainLooper()
        val screen = activity.menuDelegate.activeScreen as LoginFragment
        val button = screen.requireView().findViewById<View>(R.id.button_login)
        button.performClick()
        assertEquals(screen.getString(R.string.haf_error_username_empty), screen.usernameLayout.error.toString())
        assertFalse(CloudManager.isLoggedIn())
        screen.usernameField.setText("dora")
        screen.passwordField.setText("pw")
        button.performClick()
        CloudStandIn.waitFor { activity.menuDelegate.activeScreen !is LoginFragment }
        assertTrue(CloudManager.isLoggedIn())
        assertTrue(activity.menuDelegate.activeScreen is AccountFragment)
        // logged in, the account with its picture (none yet: the account icon) in place of the login
        CloudStandIn.waitFor { drawerRow(activity, R.string.haf_nav_title_login) == null }
        assertEquals(null, drawerRow(activity, R.string.haf_nav_title_login))
        assertEquals(View.VISIBLE, drawerRow(activity, R.string.haf_nav_title_my_account)!!.findViewById<View>(de.talnolor.android.R.id.mmi_drawer_item_account_image).visibility)
    }

    @Test
    fun registrationOfATakenNameSaysSoByItsStatusText() {
        CloudManager.register("emma", "pw")
        val (activity, screen) = openFromTheLogin { it.registerLink }
        screen as RegistrationScreen
        screen.requireView().findViewById<android.widget.EditText>(R.id.mmi_input_email).setText("emma")
        screen.requireView().findViewById<android.widget.EditText>(R.id.mmi_input_password).setText("neu")
        screen.requireView().findViewById<android.widget.EditText>(R.id.mmi_input_repeat_password).setText("neu")
        screen.requireView().findViewById<android.widget.CheckBox>(R.id.mmi_check_terms).isChecked = true
        screen.requireView().findViewById<View>(R.id.button_register).performClick()
        assertRefusedWithStatusText(activity, screen, R.string.haf_mmi_cloud_status_102)
    }

    @Test
    fun passwordResetOfAnUnknownNameSaysSoByItsStatusText() {
        val (activity, screen) = openFromTheLogin { it.forgotLink }
        screen as ForgotPasswordScreen
        screen.requireView().findViewById<android.widget.EditText>(R.id.input_username).setText("nobody")
        screen.requireView().findViewById<View>(R.id.button_reset_password).performClick()
        assertRefusedWithStatusText(activity, screen, R.string.haf_mmi_cloud_status_104)
    }

    /** The drawer's login, its [link] tapped: the screen that opens. */
    private fun openFromTheLogin(link: (LoginFragment) -> View): Pair<NavigationActivity, BaseFragment> {
        val activity = StartApp.launch() as NavigationActivity
        activity.menuDelegate.pushStackEntry(CdtLogin)
        ShadowLooper.idleMainLooper()
        link(activity.menuDelegate.activeScreen as LoginFragment).performClick()
        ShadowLooper.idleMainLooper()
        return activity to activity.menuDelegate.activeScreen!!
    }

    /** The server refused what [screen] sent: the toast says so by the text of its [status], and the screen stays. */
    private fun assertRefusedWithStatusText(activity: NavigationActivity, screen: BaseFragment, status: Int) {
        CloudStandIn.waitFor { org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null }
        assertEquals(screen.getString(status), org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
        assertTrue(activity.menuDelegate.activeScreen === screen)
    }

    @Test
    fun theRememberSwitchShowsTheStoredSettingThroughTheScreensModel() {
        KeyValueStores.open("save_client_data_rms").put("save_client_data", "true")
        val activity = StartApp.launch() as NavigationActivity
        activity.menuDelegate.pushStackEntry(CdtLogin)
        ShadowLooper.idleMainLooper()
        // the model's live data takes the stored setting, ChangeDispatcher kind 10 checks the switch
        val screen = activity.menuDelegate.activeScreen as LoginFragment
        assertTrue(screen.rememberSwitch.isChecked)
        screen.rememberSwitch.isChecked = false
        ShadowLooper.idleMainLooper()
        assertEquals(false, screen.viewModel.mapVisible.value)
        assertEquals("false", KeyValueStores.open("save_client_data_rms")["save_client_data"])
    }

    /** Turned (the activity recreated), the password reset from the login's link shows the user name typed still. */
    @Test
    fun turnedPasswordResetKeepsTheNameTyped() {
        val activity = StartApp.launch() as NavigationActivity
        activity.menuDelegate.pushStackEntry(CdtLogin)
        ShadowLooper.idleMainLooper()
        (activity.menuDelegate.activeScreen as LoginFragment).forgotLink.performClick()
        ShadowLooper.idleMainLooper()
        (activity.menuDelegate.activeScreen as ForgotPasswordScreen).model.textState.value = "dora"
        val recreated = StartApp.recreate(activity) as NavigationActivity
        ShadowLooper.idleMainLooper()
        assertEquals("dora", recreated.findViewById<android.widget.EditText>(R.id.input_username).text.toString())
    }
}

/** The drawer's row titled [title], laid out as the open drawer shows it; null when the drawer has none. */
internal fun drawerRow(activity: NavigationActivity, title: Int): View? {
    val list = activity.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.drawer_list)
    list.measure(0, 0)
    list.layout(0, 0, 1080, 5000)
    return (0 until list.childCount).map { list.getChildAt(it) }
        .firstOrNull { it.findViewById<android.widget.TextView?>(R.id.text_drawer_item_title)?.text?.toString() == activity.getString(title) }
}
