package talnolor

import de.talnolor.stubs.CloudServer
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

/** The cloud stand-in of a test, the configuration pointed at it and CloudManager (and the account manager) opened anew. */
object CloudStandIn {
    fun start(): CloudServer {
        val server = CloudServer("talnolor-local").start()
        System.setProperty("talnolor.port", server.port().toString())
        AppConfig2.init(RuntimeEnvironment.getApplication())
        CloudManager.initialized = false
        CloudManager.init(RuntimeEnvironment.getApplication())
        // The account manager anew too: an earlier test's postValue of its account, dropped with that test's main
        // looper, would leave the LiveData pending for good, so it would never take this test's login.
        MmiAccountManager.instance = null
        // Likewise its picture.
        AccountImageHolder.instance = null
        return server
    }

    fun stop(server: CloudServer) {
        server.stop()
        System.clearProperty("talnolor.port")
    }

    /** Runs the main looper until [done] holds (the cloud calls run on their own threads). */
    fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30000
        while (!done() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
    }
}
