package de.talnolor.utils.livedata

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

/**
 * A value that LiveData carries to be handled once, such as a navigation or an error message:
 * it stays in the LiveData but is not handed out again after a configuration change.
 */
open class Event<out T>(private val content: T) {
    var hasBeenHandled = false
        private set

    /** The content the first time, null every time after. */
    fun getContentIfNotHandled(): T? = if (hasBeenHandled) null else content.also { hasBeenHandled = true }

    /** The content, whether handled or not, without marking it handled. */
    fun peek(): T = content
}

/** Hands each event's content to the observer once, for the owner's lifetime. */
fun <T> LiveData<out Event<T>?>.observeEvent(owner: LifecycleOwner, observer: Observer<in T>) {
    observe(owner) { event -> event?.getContentIfNotHandled()?.let { observer.onChanged(it) } }
}

/** Observes the values, skipping null. */
fun <T> LiveData<T>.observeNonNull(owner: LifecycleOwner, observer: Observer<in T>) {
    observe(owner) { value -> if (value != null) observer.onChanged(value) }
}
