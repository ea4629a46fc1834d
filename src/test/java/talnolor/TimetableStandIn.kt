package talnolor

import android.Manifest
import android.location.LocationManager
import de.talnolor.stubs.TimetableServer
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The stand-in timetable server of a test class, and the app's configuration pointed at it. */
object TimetableStandIn {
    fun start(): TimetableServer = TimetableServer().also { it.start() }

    /** Stops [server] and leaves the settings file's port to the tests that follow. */
    fun stop(server: TimetableServer) {
        server.stop()
        System.clearProperty("talnolor.port")
    }

    /** Points the configuration at [server]; the app is new for each test, so call it in each test's set-up. */
    fun pointAt(server: TimetableServer) {
        val port = server.url().substringAfter("localhost:").substringBefore('/')
        System.setProperty("talnolor.port", port)
        AppConfig2.init(RuntimeEnvironment.getApplication())
        // BaseUrlConfig keeps what it read when first loaded in this JVM, maybe another port.
        BaseUrlConfig.baseUrls["QUERY-HOST"] = "http://localhost:$port"
    }

    /** Grants the location permission and puts the device's GPS position at [latitude], [longitude]. */
    fun placeDevice(latitude: Double, longitude: Double) {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val manager = app.getSystemService(LocationManager::class.java)
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(manager).simulateLocation(android.location.Location(LocationManager.GPS_PROVIDER).apply {
            this.latitude = latitude; this.longitude = longitude; time = System.currentTimeMillis()
        })
    }
}
