package talnolor

import android.content.Context
import android.os.Handler
import android.os.Looper
import de.talnolor.data.Location
import de.talnolor.utils.HciInterfaceAuthentication
import de.talnolor.utils.HciInterfaceClient
import de.talnolor.utils.HciInterfaceConfiguration
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.Locale

/** What a location search looks for: the name of [location]. */
class LocationSearchQuery {
    @JvmField var location: Location? = null
    @JvmField var maxLocations: Int = 20
}

/** A location search's query under the name the location repository uses. */
typealias LocationRequestParams = LocationSearchQuery

/**
 * The locations the timetable server matches to a query's name (LocMatch), the matches of several queries one
 * after the other. A server error fails the search with a [ServiceException], a failed connection with its
 * IOException.
 */
class TimetableLocationRepository(private val requestContext: RequestContext) : LocationRepository {
    override suspend fun searchLocationsSuspend(vararg requestParams: LocationRequestParams): Result<List<Location>> =
        runCatching { withContext(Dispatchers.IO) { requestParams.flatMap { match(it) } } }

    private fun match(query: LocationRequestParams): List<Location> {
        val requests = requestContext.requests
        val result = requests.execute(requests.createLocMatchRequest(query.location?.name ?: "", query.maxLocations))
        val err = result.svcResL.firstOrNull()?.err
        if (err != null && err != de.talnolor.hci.model.HCIServiceError.OK) {
            throw ServiceException(ErrorData(ErrorData.ErrorType.SERVICE, err.name))
        }
        return LocationMapper.getLocations(result, false)
    }

    /** The answers are not cached here, so a change of the request cache's mode leaves the search as it is. */
    override fun onStatusChanged(mode: ListenerRegistry.CacheMode, value: String) {
    }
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
 * Matches the query's location name on the timetable server (LocMatch, [TimetableLocationRepository]) on a new thread; the listener hears the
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
            val found = TimetableLocationRepository(requestContext).searchLocations(query)
            main.post { if (cancelled) l.onCancel() else l.onLocationsFound(found) }
        } catch (e: ServiceException) {
            main.post { if (cancelled) l.onCancel() else l.onError(e.errorData) }
        } catch (e: IOException) {
            main.post { if (cancelled) l.onCancel() else l.onError(ErrorData(ErrorData.ErrorType.NETWORK, null, e.message)) }
        }
    }
}
