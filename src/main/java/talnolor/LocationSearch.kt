package talnolor

import android.content.Context
import android.os.Handler
import android.os.Looper
import de.talnolor.data.Location
import de.talnolor.utils.HciInterfaceAuthentication
import de.talnolor.utils.HciInterfaceClient
import de.talnolor.utils.HciInterfaceConfiguration
import java.io.IOException
import java.util.Locale

/** What a location search looks for: the name of [location]. */
class LocationSearchQuery {
    @JvmField var location: Location? = null
    @JvmField var maxLocations: Int = 20
}

/** The steps of a location search; every started search ends in exactly one of the last three. */
interface LocationSearchListener {
    fun onStart()
    fun onLocationsFound(locations: List<Location>)
    fun onError(error: ErrorData)
    fun onCancel()
}

/** What requests to the timetable server need: the app context and the request builder. */
class RequestContext(val context: Context) {
    val requests = HciRequestBuilder("1.5", Locale.getDefault().language, HciInterfaceAuthentication("AID", "talnolor"),
        HciInterfaceConfiguration("HYBRID"), HciInterfaceClient("TALNOLOR", "AND", "Talnolor", 1))
}

object RequestContexts {
    @JvmStatic
    fun fromContext(context: Context): RequestContext = RequestContext(context.applicationContext)
}

/**
 * Matches the query's location name on the timetable server (LocMatch) on a new thread; the listener hears the
 * answer on the main thread. A server error answers onError with the service's code, a failed connection with a
 * NETWORK error.
 */
class LocationSearchTask(private val requestContext: RequestContext, private val query: LocationSearchQuery) {
    private var listener: LocationSearchListener? = null
    /** Set by [cancel]: the answer is no longer wanted and the listener hears onCancel instead. */
    @Volatile
    private var cancelled = false

    fun setListener(listener: LocationSearchListener) {
        this.listener = listener
    }

    fun start() {
        Thread { run() }.start()
    }

    /** The answer of a search that runs (or starts later) is dropped; the listener hears onCancel. */
    fun cancel() {
        cancelled = true
    }

    fun run() {
        val l = listener ?: return
        val main = Handler(Looper.getMainLooper())
        main.post { l.onStart() }
        if (cancelled) {
            main.post { l.onCancel() }
            return
        }
        try {
            val requests = requestContext.requests
            val result = requests.execute(requests.createLocMatchRequest(query.location?.name ?: "", query.maxLocations))
            val err = result.svcResL.firstOrNull()?.err
            if (err != null && err != de.talnolor.hci.model.HCIServiceError.OK) {
                main.post { l.onError(ErrorData(ErrorData.ErrorType.SERVICE, err.name)) }
            } else {
                val found = LocationMapper.getLocations(result, false)
                main.post { if (cancelled) l.onCancel() else l.onLocationsFound(found) }
            }
        } catch (e: IOException) {
            main.post { l.onError(ErrorData(ErrorData.ErrorType.NETWORK, null, e.message)) }
        }
    }
}
