package de.talnolor.maps

import android.app.Service
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import com.google.gson.Gson
import haf.NetworkMapConfigs
import talnolor.AppConfig2
import talnolor.ErrorData
import java.net.URL
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.thread

/**
 * The network maps' service, bound by the network maps screen (NetworkMapServiceConnection): it loads
 * the list of maps (NetworkMapConfigs: groups and plans, JSON at URL_NETWORK_MAPS) once on its own
 * thread and tells its [listeners] on the main thread the list or the error.
 */
class NetworkMapService : Service() {
    /** Told on the main thread when the list has loaded or failed. */
    interface Listener {
        fun onMapsLoaded(configs: NetworkMapConfigs)
        fun onError(error: ErrorData)
    }

    /** What a binding client gets: the service itself. */
    inner class Binder : android.os.Binder() {
        fun getService(): NetworkMapService = this@NetworkMapService
    }

    val listeners: MutableList<Listener> = CopyOnWriteArrayList()

    /** The loaded list; null until it has loaded. */
    @Volatile
    var configs: NetworkMapConfigs? = null

    @Volatile
    var loading = false
        private set

    private val binder = Binder()

    override fun onBind(intent: Intent?): IBinder {
        load()
        return binder
    }

    /** Loads the list unless it is loaded or loading; a failed load may be tried again. */
    fun load() {
        if (loading || configs != null) return
        setLoading(this, true)
        val main = Handler(Looper.getMainLooper())
        thread(name = "network maps") {
            try {
                val text = URL(AppConfig2.instance.getString("URL_NETWORK_MAPS")).readText()
                val loaded = Gson().fromJson(text, NetworkMapConfigs::class.java)
                main.post {
                    configs = loaded
                    setLoading(this, false)
                    for (l in listeners) l.onMapsLoaded(loaded)
                }
            } catch (e: Exception) {
                main.post {
                    setLoading(this, false)
                    for (l in listeners) l.onError(ErrorData(ErrorData.ErrorType.NETWORK, text = e.message))
                }
            }
        }
    }

    companion object {
        @JvmStatic
        fun setLoading(service: NetworkMapService, loading: Boolean) {
            service.loading = loading
        }
    }
}
