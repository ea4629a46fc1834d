package talnolor

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import de.talnolor.data.Location
import de.talnolor.data.history.History
import de.talnolor.data.history.SmartLocationCandidate
import java.util.Stack

/**
 * The kids app dial's requests: a place picked on the dial asks for a connection from the start (the current
 * position) to it. A complete request goes out once as [dialRequestEvent] for its locations to be resolved, an
 * incomplete one as [requestError].
 */
class DialRequestViewModel(application: Application) : AndroidViewModel(application) {
    /** The places of the dial: the quick-access locations. */
    val knownLocation: LiveData<List<SmartLocationCandidate>> = History.getQuickAccessLocationHistory().liveItems

    /** The latest request. */
    val requestParams = MutableLiveData<ConnectionRequestParams?>()

    /** The requests of the kids screens, the one shown on top. */
    val requestStack = Stack<ConnectionRequestParams?>()

    /** Each request to resolve, once. */
    val dialRequestEvent: LiveData<ConnectionRequestParams> get() = requests

    /** Each request that can't be made, once. */
    val requestError: LiveData<Throwable> get() = errors

    private val requests = OnceLiveData<ConnectionRequestParams>()
    private val errors = OnceLiveData<Throwable>()

    /** A connection from [start] to [end], departing now, with the options the kids app's options screen set (the stored request's). */
    fun requestConnection(start: Location?, end: Location?) {
        val params = ConnectionRequestParams(start, end, null).apply { options.putAll(ConnectionStore.getRequestParams().options) }
        requestParams.value = params
        val missing = when {
            start == null -> ErrorCode.INPUT_INCOMPLETE_START
            end == null -> ErrorCode.INPUT_INCOMPLETE_TARGET
            else -> null
        }
        if (missing != null) errors.setValue(RequestException(missing, params, null))
        else requests.setValue(params)
    }

    /** Hands each value set to the observers once: a screen observing anew does not get it again. */
    private class OnceLiveData<T> : MutableLiveData<T>() {
        private var pending = false

        override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
            super.observe(owner) { value ->
                if (pending) {
                    pending = false
                    observer.onChanged(value)
                }
            }
        }

        override fun setValue(value: T) {
            pending = true
            super.setValue(value)
        }
    }
}
