/*
 * Runs the account jobs end to end against the local CloudServer that start opens and stop closes
 * around each test. Some tests call CloudManager, MmiAccountManager and the repositories directly,
 * and others drive NavigationActivity's screens by clicks. Cloud calls finish on their own
 * threads, so results are awaited with CloudStandIn.waitFor or ShadowLooper.idleMainLooper before
 * any assertion. State carries over between tests through singletons: the account manager,
 * AccountImageHolder, the quick-access history and the "save_client_data" flag. CloudStandIn.start
 * resets the first two, and the quick-access tests empty their list again at the end.
 */
package talnolor

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.view.View
import de.talnolor.app.menu.navigationactions.CdtAccount
import de.talnolor.spf.R
import de.talnolor.spf.StartApp
import de.talnolor.stubs.CloudServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import androidx.lifecycle.MutableLiveData
import de.talnolor.cloud.model.MMIPersonalData
import de.talnolor.data.Location
import de.talnolor.data.history.History
import de.talnolor.data.history.SmartLocation
import de.talnolor.utils.merger.ConflictResolutionStrategy
import org.robolectric.RuntimeEnvironment
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/** Account jobs against the cloud stand-in: register, log in, log out, passwords, delete, session at start. */
@RunWith(RobolectricTestRunner::class)
class CloudAccountTest {
    /**
     * Assigned anew in start before each test; CloudStandIn.start also re-initialises
     * CloudManager, so no test may touch the cloud before it has run.
     */
    private lateinit var server: CloudServer

    @Before
    fun start() { server = CloudStandIn.start() }

    /**
     * Stops the server and clears the port property that CloudStandIn.start set, so the next
     * test's start points CloudManager at its own server.
     */
    @After
    fun stop() = CloudStandIn.stop(server)

    @Test
    fun registerThenLoginRefusesWrongPasswordAndEmptyField() {
        assertEquals(0, CloudManager.register("anna", "geheim"))
        // A second registration under a taken name is answered 102, and it does not replace the
        // password, since the later login with "geheim" still succeeds.
        assertEquals(102, CloudManager.register("anna", "other"))
        assertEquals(501, CloudManager.login("anna", "falsch"))
        // A password of one blank is refused with the same 501 as a wrong one, and neither attempt
        // leaves a session behind.
        assertEquals(501, CloudManager.login("anna", " "))
        assertFalse(CloudManager.isLoggedIn())
        assertEquals(0, CloudManager.login("anna", "geheim"))
        assertTrue(CloudManager.isLoggedIn())
        // The user name is checked only after refresh has read the account again under the new
        // session.
        MmiAccountManager.getInstance().refresh()
        assertEquals("anna", MmiAccountManager.getInstance().username)
    }

    @Test
    fun logoutEndsTheSessionOnTheServer() {
        CloudManager.register("ben", "pw")
        CloudManager.login("ben", "pw")
        // Kept before logout so the server can still be asked about this exact token afterwards.
        val token = CloudManager.getUserToken()
        MmiAccountManager.getInstance().logout()
        // Logout ends the session asynchronously, so isLoggedIn is polled until it turns false or
        // the 30 s limit passes.
        CloudStandIn.waitFor { !CloudManager.isLoggedIn() }
        assertFalse(CloudManager.isLoggedIn())
        // A data safe read with the old token is answered 101, which shows that the session ended
        // on the server and not only locally.
        assertEquals(101, CloudManager.client.readDataSafeValue(token, "personalData").statusCode)
    }

    @Test
    fun resetAndChangePassword() {
        CloudManager.register("carla", "alt")
        assertEquals(0, CloudManager.resetPassword("carla"))
        // A reset for a name never registered is answered 104, while the known name "carla" gets
        // 0.
        assertEquals(104, CloudManager.resetPassword("nobody"))
        CloudManager.login("carla", "alt")
        // The change screen's task: a repeat that differs is refused (311), the same one is sent.
        val form = ChangePasswordViewModel()
        form.newPassword.value = "neu"
        form.repeatedPassword.value = "nue"
        // The task runs on the test thread here, but changeResult is read only after the main
        // looper has been idled, so the result comes back through the main thread.
        ChangePasswordRunnable(form, RuntimeEnvironment.getApplication()).run()
        ShadowLooper.idleMainLooper()
        assertEquals(311, form.changeResult.value)
        form.repeatedPassword.value = "neu"
        ChangePasswordRunnable(form, RuntimeEnvironment.getApplication()).run()
        ShadowLooper.idleMainLooper()
        // With the repeat corrected to "neu", the same form is sent again and the server accepts
        // it.
        assertEquals(0, form.changeResult.value)
        // After a finished change, canSubmit is true again, so the form can be sent once more.
        assertEquals(true, form.canSubmit.value)
        CloudManager.logout(true)
        // The old password is refused and the new one accepted, which proves the change reached
        // the server and not just the form.
        assertEquals(501, CloudManager.login("carla", "alt"))
        assertEquals(0, CloudManager.login("carla", "neu"))
    }

    @Test
    fun accountKeepsItsNameAndPictureAfterThePasswordChange() {
        val activity = appLoggedInAs("lena")
        val png = java.io.ByteArrayOutputStream().also { Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The picture is stored under the session token held before the password change, so the
        // later read checks that it survives the token switch.
        CloudManager.storePicture(CloudManager.getUserToken(), png.toByteArray())
        // The password changed from the account's menu: the server hands a new session token back.
        AccountActionMenu.startChangePassword(activity)
        ShadowLooper.idleMainLooper()
        val change = activity.menuDelegate.activeScreen as ChangePasswordFragment
        change.newPasswordInput.setText("neu")
        change.repeatPasswordInput.setText("neu")
        // The click goes through the screen's own form and task; changeResult stays null until the
        // cloud thread answers, so it is polled below.
        change.changeButton.performClick()
        CloudStandIn.waitFor { change.viewModel.changeResult.value != null }
        assertEquals(0, change.viewModel.changeResult.value)
        // The account read again (as a picture upload or deletion does) is still lena's, with her picture.
        MmiAccountManager.getInstance().refresh()
        ShadowLooper.idleMainLooper()
        assertEquals("lena", MmiAccountManager.getInstance().username)
        // The 40 px width is that of the PNG stored before the change, so it is read back through
        // the token the change handed out.
        assertEquals(40, AccountImageHolder.getInstance().image.value?.width)
    }

    @Test
    fun deleteAccountRemovesTheUser() {
        CloudManager.register("dora", "pw")
        CloudManager.login("dora", "pw")
        // The deletion runs asynchronously and ends the session; the wait is on isLoggedIn turning
        // false.
        MmiAccountManager.getInstance().deleteAccount()
        CloudStandIn.waitFor { !CloudManager.isLoggedIn() }
        // After the deletion the same name and password are refused with 501, like an unknown
        // account.
        assertEquals(501, CloudManager.login("dora", "pw"))
    }

    @Test
    fun rememberedSessionLogsInAtStart() {
        CloudManager.register("emil", "pw")
        CloudManager.login("emil", "pw")
        // With this flag set in the store "save_client_data_rms", a start keeps the session and
        // logs back in; rememberedSessionLogsInAtStart and sessionNotRememberedEndsAtStart assert
        // the two outcomes.
        KeyValueStores.open("save_client_data_rms").put("save_client_data", "true")
        StartApp.launch()
        CloudStandIn.waitFor { MmiAccountManager.getInstance().username == "emil" }
        assertTrue(CloudManager.isLoggedIn())
    }

    @Test
    fun sessionNotRememberedEndsAtStart() {
        CloudManager.register("fritz", "pw")
        CloudManager.login("fritz", "pw")
        // No flag is stored in this test, so the start ends the session and getUserToken becomes
        // null.
        StartApp.launch()
        CloudStandIn.waitFor { !CloudManager.isLoggedIn() }
        assertNull(CloudManager.getUserToken())
    }

    @Test
    fun personalDataSavedWithTheMergeAndKeptPerUser() {
        CloudManager.register("gina", "pw")
        CloudManager.register("hans", "pw")
        CloudManager.login("gina", "pw")
        val repository = PersonalDataRepository.getInstance()
        // Loaded before the other device writes, so the local copy lacks the city that the save
        // must merge in.
        repository.syncManager.load()
        // Another device sets the city meanwhile; the form sets the first name: both are kept.
        CloudManager.client.saveDataSafeValue(CloudManager.getUserToken(), "personalData", """{"city":"Talstadt"}""")
        val form = PersonalDataForm(RuntimeEnvironment.getApplication(), null)
        form.firstName.value = "Gina"
        form.dateOfBirth.value = "5.3.1990"
        val result = MutableLiveData<Any?>()
        val callback = PersonalDataRepository.ResultCallback(repository.resultHandler, result)
        // The save goes through SaveListener with TAKE_OURS, and ResultCallback posts an ErrorData
        // into result, which stays null until the cloud thread is done.
        repository.syncManager.save(form.buildPersonalData(), SaveListener(repository.syncManager, callback), repository.syncManager.localStore, ConflictResolutionStrategy.TAKE_OURS)
        CloudStandIn.waitFor { result.value != null }
        assertEquals(ErrorData.ErrorType.NONE, (result.value as ErrorData).type)

        CloudManager.logout(true)
        CloudManager.login("hans", "pw")
        // Under "hans" the load gives null, so gina's personal data is kept per user and not
        // shared by the device.
        assertNull(repository.syncManager.load())
        CloudManager.logout(true)
        CloudManager.login("gina", "pw")
        val saved = repository.syncManager.load() as MMIPersonalData
        // The form's "5.3.1990" comes back as "1990-03-05", and the city from the other device
        // sits beside the form's first name, so the merge kept both.
        assertEquals(listOf("Gina", "Talstadt", "1990-03-05"), listOf(saved.firstName, saved.city, saved.dateOfBirth))
    }

    /** The cloud's copy unreadable (the session ended on the server), the personal data read before stays. */
    @Test
    fun personalDataReadBeforeStaysWhenTheCloudCannotBeRead() {
        CloudManager.register("ines", "pw")
        CloudManager.login("ines", "pw")
        CloudManager.client.saveDataSafeValue(CloudManager.getUserToken(), "personalData", """{"city":"Talstadt"}""")
        val repository = PersonalDataRepository.getInstance()
        // This first load reads the cloud's copy while the session is valid.
        assertEquals("Talstadt", (repository.syncManager.load() as MMIPersonalData).city)
        // The session is ended on the server only; CloudManager still holds the token, so the next
        // read is refused by the server.
        CloudManager.client.logout(CloudManager.getUserToken())
        assertEquals("Talstadt", (repository.syncManager.load() as MMIPersonalData?)?.city)
    }

    /** The drawer's account screen, whose picture button has opened the picture upload screen. */
    private fun openPictureUpload(activity: NavigationActivity): AccountFragment {
        // Pushing CdtAccount opens the account screen as a new stack entry, and the picture button
        // on it pushes the upload screen above it.
        activity.menuDelegate.pushStackEntry(CdtAccount)
        ShadowLooper.idleMainLooper()
        val account = activity.menuDelegate.activeScreen as AccountFragment
        account.requireView().findViewById<View>(R.id.button_add_profile_picture).performClick()
        ShadowLooper.idleMainLooper()
        // The account screen is returned so that callers can check that upload or deletion goes
        // back to this same instance.
        return account
    }

    /** The app started with [name] registered and logged in, the session remembered. */
    private fun appLoggedInAs(name: String): NavigationActivity {
        CloudManager.register(name, "pw")
        CloudManager.login(name, "pw")
        // Sets the flag that makes the start log back in, as rememberedSessionLogsInAtStart shows,
        // so the app starts already logged in.
        KeyValueStores.open("save_client_data_rms").put("save_client_data", "true")
        val activity = StartApp.launch() as NavigationActivity
        // Waits until the start's login has put the name into the account manager, so the drawer
        // and the account screen belong to this user.
        CloudStandIn.waitFor { MmiAccountManager.getInstance().username == name }
        return activity
    }

    @Test
    // a screen tall enough for the drawer's account row to stay laid out
    @Config(qualifiers = "h2400dp")
    fun uploadedProfilePictureIsShownOnTheAccountScreenItGoesBackToAndInTheDrawer() {
        val activity = appLoggedInAs("jana")
        val account = openPictureUpload(activity)
        // the drawer's account row, bound before the upload without a picture
        fun drawerPicture() = (drawerRow(activity, R.string.haf_nav_title_my_account)!!.findViewById<android.widget.ImageView>(de.talnolor.android.R.id.mmi_drawer_item_account_image).drawable as? BitmapDrawable)?.bitmap?.width
        // Before the upload the drawer row has no bitmap, so drawerPicture gives null.
        assertNull(drawerPicture())
        // a picture picked in the picture menu goes to the cropper's activity; what it hands back (here set as its result)
        // is shown, then uploaded: the upload's thread goes back to the account
        val upload = activity.menuDelegate.activeScreen as ProfilePictureUploadFragment
        // The pick button opens a TalnolorBottomSheetMenu; its first row's click starts
        // CropImageActivity, seen by nextStartedActivity.
        upload.pickButton.performClick()
        ShadowLooper.idleMainLooper()
        (activity.supportFragmentManager.fragments.filterIsInstance<de.talnolor.app.menu.TalnolorBottomSheetMenu>().single().requireView() as android.view.ViewGroup).getChildAt(0).performClick()
        assertEquals(com.canhub.cropper.CropImageActivity::class.java.name, org.robolectric.Shadows.shadowOf(activity).nextStartedActivity.component!!.className)
        // Setting events takes the place of the cropper's result: an 800 by 600 bitmap handed to
        // the screen.
        upload.viewModel.events.value = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888)
        // shown cut out round (CircularCutOutTask)
        fun shown() = (upload.profilePicture.drawable as? BitmapDrawable)?.bitmap?.width
        // The 800 by 600 bitmap is shown 600 wide, the length of its shorter side.
        CloudStandIn.waitFor { shown() == 600 }
        assertEquals(600, shown())
        upload.uploadButton.performClick()
        // Waits for three things together: the account screen active again, its view rebuilt, and
        // the image set in the holder.
        CloudStandIn.waitFor { activity.menuDelegate.activeScreen === account && account.view != null && AccountImageHolder.getInstance().image.value != null }
        assertTrue(account.view != null)
        // the server's picture, scaled to its limits
        assertEquals(400, AccountImageHolder.getInstance().image.value!!.width)
        CloudStandIn.waitFor { drawerPicture() == 400 }
        // The drawer row, bound before the upload without a picture, picks up the 400 px picture
        // later too.
        assertEquals(400, drawerPicture())
    }

    /** Refused (the session ended on the server), the upload says why, also when its screen was left meanwhile. */
    @Test
    fun refusedUploadSaysWhyAfterItsScreenWasLeft() {
        val activity = appLoggedInAs("nora")
        openPictureUpload(activity)
        val upload = activity.menuDelegate.activeScreen as ProfilePictureUploadFragment
        upload.viewModel.events.value = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888)
        CloudStandIn.waitFor { upload.selectedBitmap != null }
        // The session is ended on the server while the screen still holds the selected bitmap, so
        // the upload is refused.
        CloudManager.client.logout(CloudManager.getUserToken())
        upload.uploadButton.performClick()
        // Leaving the screen right after the click means the answer arrives when the upload screen
        // is gone.
        activity.menuDelegate.goBack()
        CloudStandIn.waitFor { org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null }
        // The toast carries the 101 status text followed by a line break, even though its screen
        // has been left.
        assertEquals(activity.getString(R.string.haf_mmi_cloud_status_101) + "\n", org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
    }

    /** Turned while the picture menu is shown, the screen comes back without the menu, and its button opens a working one. */
    @Test
    fun pictureMenuShownWhileTurnedClosesAndOpensAgain() {
        val activity = appLoggedInAs("lena")
        openPictureUpload(activity)
        (activity.menuDelegate.activeScreen as ProfilePictureUploadFragment).pickButton.performClick()
        ShadowLooper.idleMainLooper()
        val turned = StartApp.recreate(activity) as NavigationActivity
        ShadowLooper.idleMainLooper()
        // After the recreation no bottom sheet fragment is restored.
        assertTrue(turned.supportFragmentManager.fragments.none { it is de.talnolor.app.menu.TalnolorBottomSheetMenu })
        (turned.menuDelegate.activeScreen as ProfilePictureUploadFragment).pickButton.performClick()
        ShadowLooper.idleMainLooper()
        (turned.supportFragmentManager.fragments.filterIsInstance<de.talnolor.app.menu.TalnolorBottomSheetMenu>().single().requireView() as android.view.ViewGroup).getChildAt(0).performClick()
        assertEquals(com.canhub.cropper.CropImageActivity::class.java.name, org.robolectric.Shadows.shadowOf(turned).nextStartedActivity.component!!.className)
    }

    @Test
    fun deletedProfilePictureIsNoLongerShownTheDeletionGoesBackToTheAccount() {
        val activity = appLoggedInAs("karl")
        // a picture kept with the session
        val png = java.io.ByteArrayOutputStream().also { Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        CloudManager.storePicture(CloudManager.getUserToken(), png.toByteArray())
        MmiAccountManager.getInstance().refresh()
        // refresh reads the stored picture back into AccountImageHolder, which is filled
        // asynchronously, hence the wait.
        CloudStandIn.waitFor { AccountImageHolder.getInstance().image.value != null }
        // the drawer's account entry shows it
        fun drawerPicture() = (drawerRow(activity, R.string.haf_nav_title_my_account)!!.findViewById<android.widget.ImageView>(de.talnolor.android.R.id.mmi_drawer_item_account_image).drawable as? BitmapDrawable)?.bitmap?.width
        CloudStandIn.waitFor { drawerPicture() == 40 }
        assertEquals(40, drawerPicture())
        val account = openPictureUpload(activity)
        val upload = activity.menuDelegate.activeScreen as ProfilePictureUploadFragment
        // The upload screen opens with the existing 40 px picture already shown.
        assertEquals(40, (upload.profilePicture.drawable as BitmapDrawable).bitmap.width)
        // deleted on the server: the account screen again, without the picture
        upload.deleteButton.performClick()
        CloudStandIn.waitFor { activity.menuDelegate.activeScreen === account && AccountImageHolder.getInstance().image.value == null }
        assertTrue(activity.menuDelegate.activeScreen === account)
        assertNull(AccountImageHolder.getInstance().image.value)
        CloudStandIn.waitFor { drawerPicture() != 40 }
        // The drawer row drops the 40 px picture once the holder is empty.
        assertTrue(drawerPicture() != 40)
    }

    @Test
    fun quickDestinationsGoToTheDataSafeAtStartAndComeBackOnAnotherDevice() {
        CloudManager.register("ida", "pw")
        CloudManager.login("ida", "pw")
        KeyValueStores.open("save_client_data_rms").put("save_client_data", "true")
        val quickAccess = History.getQuickAccessLocationHistory()
        // One local quick destination, present before the start, which the start's sync is
        // expected to upload.
        quickAccess.replaceAll(listOf(SmartLocation(Location(name = "Talstadt Hbf"), name = "Work", initials = "W")))
        val activity = StartApp.launch() as NavigationActivity
        // These preferences record the version last applied; the start's sync writes "version"
        // there, so the wait ends when the sync has finished.
        val applied = activity.getSharedPreferences("de.talnolor.cdt_cloud_tmt", 0)
        CloudStandIn.waitFor { applied.getString("version", null) != null }
        // The uploaded entries are read back under "cdt.takeMeThereEntries" and contain the name
        // "Work".
        assertTrue(CloudManager.requestCloudData("cdt.takeMeThereEntries")!!.contains("Work"))

        // Another device: no local entries, no version applied yet.
        quickAccess.replaceAll(emptyList())
        // An empty list and a cleared version make this device look like one that has never
        // synced, so sync must download the entries.
        applied.edit().clear().commit()
        CloudTakeMeThereSync(activity).sync()
        CloudStandIn.waitFor { quickAccess.getItems().isNotEmpty() }
        assertEquals("Work", quickAccess.getItems().single().data.title)
        // Emptied again because the quick-access history is shared with later tests.
        quickAccess.replaceAll(emptyList())
    }

    @Test
    fun homeTakeMeThereOffersTheEntriesTheStartSyncBroughtFromTheCloud() {
        CloudManager.register("olga", "pw")
        CloudManager.login("olga", "pw")
        KeyValueStores.open("save_client_data_rms").put("save_client_data", "true")
        // Another device's entry in the data safe, none on this device.
        val token = CloudManager.getUserToken()
        val entry = de.talnolor.cloud.CdtCloudTakeMeThereItem(SmartLocation(Location(name = "Talstadt Hbf"), name = "Work", initials = "W"))
        // The entry is written as Gson JSON of a list with one CdtCloudTakeMeThereItem, straight
        // into the data safe.
        CloudManager.client.saveDataSafeValue(token, "cdt.takeMeThereEntries", com.google.gson.Gson().toJson(listOf(entry)))
        // A version is stored beside the entries.
        CloudManager.client.saveDataSafeValue(token, "cdt.takeMeThereVersion", "7")
        val quickAccess = History.getQuickAccessLocationHistory()
        quickAccess.replaceAll(emptyList())
        val activity = StartApp.launch() as NavigationActivity
        // The start's sync fills the empty local list from the cloud; the home screen is checked
        // only after that.
        CloudStandIn.waitFor { quickAccess.getItems().isNotEmpty() }
        // The home screen shown at the start: its take-me-there row offers the entry the sync brought.
        val modules = (activity.menuDelegate.activeScreen as HomeFragment).requireView().findViewById<android.view.ViewGroup>(R.id.home_modules)
        // Exactly one HomeModuleTakeMeView is expected among the home modules.
        val module = (0 until modules.childCount).map { modules.getChildAt(it) }.filterIsInstance<de.talnolor.home.view.HomeModuleTakeMeView>().single()
        val content = module.findViewById<android.view.ViewGroup>(R.id.home_module_content)
        // The first child of the module's content opens a dialog whose list adapter holds the
        // entry names.
        content.getChildAt(0).performClick()
        ShadowLooper.idleMainLooper()
        val dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        assertEquals("Work", dialog.listView?.adapter?.getItem(0))
        // Cleared so later tests start with no quick destinations.
        quickAccess.replaceAll(emptyList())
    }
}
