/*
 * Adapts a Kotlin function to a LiveData Observer; every key branch, including the fallback,
 * passes the new value to the callback the same way, so the key does not change behavior.
 */
package talnolor

import androidx.lifecycle.Observer

class ObserverCallback<T>(
    val key: Int,
    val callback: (T) -> Unit
) : Observer<T> {
    override fun onChanged(t: T) {
        return when (key) {
            0 -> {
                callback.invoke(t)
            }
            1 -> {
                callback.invoke(t)
            }
            2 -> {
                callback.invoke(t)
            }
            3 -> {
                callback.invoke(t)
            }
            4 -> {
                callback.invoke(t)
            }
            else -> {
                callback.invoke(t)
            }
        }
    }
}
