package talnolor

import java.util.concurrent.CopyOnWriteArrayList

/**
 * The live state of a shown connection for guidance along it: active while guidance may run (the
 * details screen starts it); its listeners hear each change.
 */
class Loader {
    fun interface Listener {
        fun onLoaderChanged(loader: Loader)
    }

    private val listeners = CopyOnWriteArrayList<Listener>()
    private var activeState = false

    val isActive: Boolean get() = activeState

    fun addListener(listener: Listener) {
        listeners.add(listener)
    }

    fun setActive(active: Boolean) {
        if (activeState != active) {
            activeState = active
            listeners.forEach { it.onLoaderChanged(this) }
        }
    }
}
