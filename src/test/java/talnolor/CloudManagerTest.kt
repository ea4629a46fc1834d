package talnolor

import android.os.Looper
import androidx.activity.ComponentActivity
import de.talnolor.data.GeoPoint
import de.talnolor.data.Location
import de.talnolor.data.history.History
import de.talnolor.data.history.SmartLocation
import de.talnolor.stubs.CloudServer
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Accounts and the data safe through CloudManager against the cloud stand-in. */
@RunWith(RobolectricTestRunner::class)
class CloudManagerTest {
    companion object {
        private val server = CloudServer("talnolor-local")

        @BeforeClass @JvmStatic
        fun startServer() {
            server.start()
            System.setProperty("talnolor.port", server.port().toString())
        }

        @AfterClass @JvmStatic
        fun stopServer() {
            server.stop()
            System.clearProperty("talnolor.port")
        }
    }

    @Before
    fun init() {
        AppConfig2.init(RuntimeEnvironment.getApplication())
        start()
    }

    /** As at an app start: a fresh client over what the store kept. */
    private fun start() {
        CloudManager.initialized = false
        CloudManager.init(RuntimeEnvironment.getApplication())
    }

    private fun save(key: String, value: String) =
        CloudManager.client.saveDataSafeValue(CloudManager.getUserToken(), key, value).statusCode

    @Test
    fun registeredUserLogsInAndReadsBackSavedValueOnNextStart() {
        assertEquals(0, CloudManager.register("anna", "secret1"))
        assertEquals(0, CloudManager.login("anna", "secret1"))
        assertEquals(0, save("personalData", "{\"firstName\":\"Anna\"}"))
        // the next start logs in with the remembered token
        start()
        assertTrue(CloudManager.loginWithToken())
        assertEquals("{\"firstName\":\"Anna\"}", CloudManager.requestCloudData("personalData"))
        CloudManager.logout(true)
        assertFalse(CloudManager.isLoggedIn())
    }

    @Test
    fun wrongPasswordAndEmptyFieldAreRefused() {
        CloudManager.register("bert", "secret2")
        assertEquals(501, CloudManager.login("bert", "wrong"))
        assertEquals(501, CloudManager.login("bert", " "))
        assertFalse(CloudManager.isLoggedIn())
        // a taken name is refused by the server
        assertEquals(102, CloudManager.register("Bert", "other"))
    }

    @Test
    fun twoUsersKeepSeparateData() {
        CloudManager.register("carl", "pw-carl")
        CloudManager.register("dora", "pw-dora")
        CloudManager.login("carl", "pw-carl")
        save("cdt.takeMeThereVersion", "7")
        CloudManager.login("dora", "pw-dora")
        assertNull(CloudManager.requestCloudData("cdt.takeMeThereVersion"))
        save("cdt.takeMeThereVersion", "9")
        CloudManager.login("carl", "pw-carl")
        assertEquals("7", CloudManager.requestCloudData("cdt.takeMeThereVersion"))
    }

    @Test
    fun passwordChangedAndResetAndAccountDeleted() {
        CloudManager.register("emil", "old-pw")
        CloudManager.login("emil", "old-pw")
        assertEquals(0, CloudManager.client.changePassword(CloudManager.getUserToken(), "new-pw").statusCode)
        assertEquals(501, CloudManager.login("emil", "old-pw"))
        assertEquals(0, CloudManager.login("emil", "new-pw"))
        assertEquals(0, CloudManager.resetPassword("emil"))
        assertEquals(104, CloudManager.resetPassword("nobody"))
        assertEquals(0, CloudManager.deleteAccount())
        assertFalse(CloudManager.isLoggedIn())
        assertEquals(501, CloudManager.login("emil", "new-pw"))
    }

    @Test
    fun takeMeThereEntriesGoToTheCloudAndComeBackOnAnotherDevice() {
        CloudManager.register("fritz", "pw-fritz")
        CloudManager.login("fritz", "pw-fritz")
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val quickAccess = History.getQuickAccessLocationHistory()
        val station = Location(name = "Talstadt Hbf", type = 1, geoPoint = GeoPoint(52_000_000, 13_000_000), remoteId = "A=1@L=100@")
        quickAccess.put(SmartLocation(station, "Home"))
        // the cloud has no version yet: the local entries are pushed
        CloudTakeMeThereSync(activity).sync()
        assertEquals(AppVersion.instance.getVersionCode().toString(), CloudManager.requestCloudData("cdt.takeMeThereVersion"))

        // another device: nothing local, so the cloud's entries are pulled
        quickAccess.replaceAll(emptyList())
        activity.getSharedPreferences("de.talnolor.cdt_cloud_tmt", 0).edit().clear().commit()
        CloudTakeMeThereSync(activity).sync()
        shadowOf(Looper.getMainLooper()).idle()
        val entry = quickAccess.getItems().single().data
        assertEquals("Home", entry.name)
        assertEquals(station, entry.location)
    }
}
