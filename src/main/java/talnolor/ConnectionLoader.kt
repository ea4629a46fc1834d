package talnolor

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext
import java.util.AbstractMap
import java.util.concurrent.CopyOnWriteArrayList

/** A connection asked for by reference: [key] is its reconstruction key. */
class ConnectionRef(val connection: Connection) {
    fun key(): String = connection.reconstructionKey
}

/** The result a screen shows: [entry] pairs the key it was asked by with the result (a connection). */
class ResultState(val entry: Map.Entry<String?, Any?>)

/**
 * Loads a connection again (reconstruction on the timetable server) for a screen. [viewModel] holds the
 * shown result; [connectionCache] keeps the connections loaded before by their reference key, so asking
 * again shows them at once; [requestManager] runs the load and tells its observers the outcome.
 */
class ConnectionLoader(val context: Context) {
    val viewModel = ViewModel()
    val connectionCache = HashMap<String, Connection>()
    val requestManager = RequestManager(context)
    var observer: RequestObserver? = null
    /** The reference asked for last. */
    var request: ConnectionRef? = null
        private set

    fun updateRequest(request: ConnectionRef?) {
        this.request = request
    }

    /** The shown result, the one shown before it and the connection loaded last. */
    class ViewModel : androidx.lifecycle.ViewModel() {
        private val state = MutableLiveData<ResultState?>()
        val previousResult = MutableLiveData<Any?>()
        val connection = MutableLiveData<Connection?>()

        fun resultState(): LiveData<ResultState?> = state

        fun setResult(key: String?, result: Any?) = state.postValue(ResultState(AbstractMap.SimpleEntry(key, result)))

        fun setPreviousResult(result: Any?) = previousResult.postValue(result)

        fun setConnection(connection: Connection?) = this.connection.postValue(connection)
    }

    /** Takes the loaded connection of [key] into the cache and the view model; other keys' results are not its. */
    inner class RequestObserver(val key: String?) {
        fun onLoaded(key: String?, connection: Connection) {
            if (key != this.key) return
            if (key != null) connectionCache[key] = connection
            viewModel.setResult(key, connection)
            viewModel.setConnection(connection)
        }
    }

    /** Runs a load ([job]) and hands its connection to the observers. */
    class RequestManager(val context: Context) {
        private val observers = CopyOnWriteArrayList<RequestObserver>()
        var job: Job = Job()

        fun addObserver(observer: RequestObserver?) {
            if (observer != null) observers.add(observer)
        }

        fun removeObserver(observer: RequestObserver) {
            observers.remove(observer)
        }

        fun deliver(key: String?, connection: Connection) = observers.forEach { it.onLoaded(key, connection) }
    }
}

/**
 * The load of [manager]: the connection of [request] (else [connection]) computed again on the server,
 * off the main thread; a failure leaves the shown result as it is.
 */
class ConnectionLoadTask(
    private val manager: ConnectionLoader.RequestManager,
    private val connection: Connection,
    private val options: Any?,
    private val request: ConnectionRef?,
    private val continuation: Any?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        scope.coroutineContext[Job]?.let { manager.job = it }
        val loaded = withContext(Dispatchers.IO) {
            runCatching { ConnectionRequester(manager.context).reconstruct(request?.connection ?: connection) }.getOrNull()
        } ?: return
        manager.deliver(request?.key(), loaded)
    }
}
