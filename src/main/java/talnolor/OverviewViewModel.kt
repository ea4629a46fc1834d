package talnolor

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** What a further request of the overview asks for: the connections before, after, or the first ones again. */
enum class RequestAction { EARLIER, LATER, REFRESH }

/**
 * The trip planner's overview: the connections the timetable server finds for [requestParams], in
 * departure order, with earlier ones put before and later ones after, and refresh (the first
 * connections again). Requests run off the main thread: [loading] is true while one runs,
 * [refreshing] while a refresh shown as such runs, and a failure (a refused request raises a
 * RequestException) ends in [errorEvent] with the connections kept.
 */
class OverviewViewModel(application: Application) : AndroidViewModel(application) {
    val requestParams = MutableLiveData<ConnectionRequestParams?>()
    val connections = MutableLiveData<List<Connection>>(emptyList())
    val loading = MutableLiveData(false)
    val refreshing = MutableLiveData(false)
    val errorEvent = EventLiveData<Exception>()
    var refreshJob: Job? = null

    /** Scroll contexts of the first and the last page loaded. */
    private var scrollBack: String? = null
    private var scrollForward: String? = null

    /** Searches for [params]. There is no offline routing engine in the app, so [offline] searches run online. */
    fun loadConnections(params: ConnectionRequestParams, offline: Boolean) {
        requestParams.value = params
        load(null, false)
    }

    /** Earlier and later need a first search; [showProgress] shows a refresh in [refreshing]. */
    fun request(action: RequestAction, showProgress: Boolean) {
        when (action) {
            RequestAction.EARLIER -> load(scrollBack ?: return, false)
            RequestAction.LATER -> load(scrollForward ?: return, false)
            RequestAction.REFRESH -> load(null, showProgress)
        }
    }

    fun refresh() = request(RequestAction.REFRESH, false)

    private fun load(scrollContext: String?, showRefresh: Boolean) {
        val params = requestParams.value ?: return
        refreshJob?.cancel()
        refreshJob = viewModelScope.launch {
            loading.value = true
            refreshing.value = showRefresh
            try {
                val result = withContext(Dispatchers.IO) { ConnectionRequester(getApplication()).search(params, scrollContext) }
                val shown = connections.value.orEmpty()
                connections.value = when (scrollContext) {
                    null -> result.connections.also { scrollBack = result.scrollBack; scrollForward = result.scrollForward }
                    scrollBack -> (result.connections + shown).also { scrollBack = result.scrollBack }
                    else -> (shown + result.connections).also { scrollForward = result.scrollForward }
                }
            } catch (e: Exception) {
                if (e is kotlinx.coroutines.CancellationException) throw e
                errorEvent.value = e
            } finally {
                loading.value = false
                refreshing.value = false
            }
        }
    }
}
