package talnolor

import de.talnolor.app.menu.adapter.DrawerEntryHolder
import de.talnolor.app.menu.adapter.TalnolorDrawerAdapter
import de.talnolor.spf.StartApp
import de.talnolor.stubs.CloudServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

/** Account jobs against the cloud stand-in: register, log in, log out, passwords, delete, session at start. */
@RunWith(RobolectricTestRunner::class)
class CloudAccountTest {
    private lateinit var server: CloudServer

    @Before
    fun start() {
        server = CloudServer("talnolor-local").start()
        System.setProperty("talnolor.port", server.port().toString())
        AppConfig2.init(RuntimeEnvironment.getApplication())
        CloudManager.initialized = false
        CloudManager.init(RuntimeEnvironment.getApplication())
    }

    @After
    fun stop() {
        server.stop()
        System.clearProperty("talnolor.port")
    }

    /** Runs the main looper until [done] holds (the account actions run on their own threads). */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (!done() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
    }

    @Test
    fun registerThenLoginRefusesWrongPasswordAndEmptyField() {
        assertEquals(0, CloudManager.register("anna", "geheim"))
        assertEquals(102, CloudManager.register("anna", "other"))
        assertEquals(501, CloudManager.login("anna", "falsch"))
        assertEquals(501, CloudManager.login("anna", " "))
        assertFalse(CloudManager.isLoggedIn())
        assertEquals(0, CloudManager.login("anna", "geheim"))
        assertTrue(CloudManager.isLoggedIn())
        MmiAccountManager.getInstance().refresh()
        assertEquals("anna", MmiAccountManager.getInstance().username)
    }

    @Test
    fun logoutEndsTheSessionOnTheServer() {
        CloudManager.register("ben", "pw")
        CloudManager.login("ben", "pw")
        val token = CloudManager.getUserToken()
        MmiAccountManager.getInstance().logout()
        waitFor { !CloudManager.isLoggedIn() }
        assertFalse(CloudManager.isLoggedIn())
        assertEquals(101, CloudManager.client.readDataSafeValue(token, "personalData").statusCode)
    }

    @Test
    fun resetAndChangePassword() {
        CloudManager.register("carla", "alt")
        assertEquals(0, CloudManager.resetPassword("carla"))
        assertEquals(104, CloudManager.resetPassword("nobody"))
        CloudManager.login("carla", "alt")
        val changed = CloudManager.client.changePassword(CloudManager.getUserToken(), "neu")
        assertEquals(0, changed.statusCode)
        CloudManager.logout(true)
        assertEquals(501, CloudManager.login("carla", "alt"))
        assertEquals(0, CloudManager.login("carla", "neu"))
    }

    @Test
    fun deleteAccountRemovesTheUser() {
        CloudManager.register("dora", "pw")
        CloudManager.login("dora", "pw")
        MmiAccountManager.getInstance().deleteAccount()
        waitFor { !CloudManager.isLoggedIn() }
        assertEquals(501, CloudManager.login("dora", "pw"))
    }

    @Test
    fun rememberedSessionLogsInAtStartAndDrawerShowsAccountEntry() {
        CloudManager.register("emil", "pw")
        CloudManager.login("emil", "pw")
        KeyValueStores.open("save_client_data_rms").put("save_client_data", "true")
        val activity = StartApp.launch() as NavigationActivity
        waitFor { MmiAccountManager.getInstance().username == "emil" }
        ShadowLooper.idleMainLooper()
        val tags = DrawerEntryHolder.getInstance().entries.value!!.map { it.tag }
        assertTrue(tags.contains("mmi.account"))
        val adapter = activity.findViewById<androidx.recyclerview.widget.RecyclerView>(de.talnolor.spf.R.id.drawer_list).adapter as TalnolorDrawerAdapter
        assertTrue(adapter.items.any { it.tag == "mmi.account" })
        assertNotNull(CloudManager.getUserToken())
    }

    @Test
    fun sessionNotRememberedEndsAtStart() {
        CloudManager.register("fritz", "pw")
        CloudManager.login("fritz", "pw")
        StartApp.launch()
        waitFor { !CloudManager.isLoggedIn() }
        assertNull(CloudManager.getUserToken())
    }
}
