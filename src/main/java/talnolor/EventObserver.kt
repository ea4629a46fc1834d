package talnolor

import androidx.lifecycle.Observer
import de.talnolor.utils.livedata.Event

/** Hands each [Event]'s content to [onEvent] once. */
class EventObserver<T>(private val onEvent: (T) -> Unit) : Observer<Event<T>?> {
    override fun onChanged(value: Event<T>?) {
        value?.getContentIfNotHandled()?.let(onEvent)
    }
}
