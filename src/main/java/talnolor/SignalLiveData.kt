package talnolor

import android.os.Looper
import androidx.lifecycle.MutableLiveData
import de.talnolor.utils.livedata.Event

/**
 * A LiveData that carries signals (a click, a request to close) to be handled once, each wrapped in an [Event];
 * observers take them with `observeEvent`. [post] and [send] may be called from any thread.
 */
class SignalLiveData<T> : MutableLiveData<Event<T>?>() {
    fun post(value: T) {
        if (Looper.myLooper() == Looper.getMainLooper()) setValue(Event(value)) else postValue(Event(value))
    }

    fun send(value: T) = post(value)
}

/** Helpers for [SignalLiveData]. */
object EventUtils {
    /** Sends the signal of [event]. */
    @JvmStatic
    fun emit(event: SignalLiveData<Unit>) = event.post(Unit)
}
