package talnolor

import androidx.lifecycle.Observer

/** Shows the overview's header row (earlier connections) while earlier ones can be asked for. */
class HeaderStateObserver(private val adapter: ConnectionAdapter) : Observer<Boolean> {
    override fun onChanged(value: Boolean) {
        adapter.headerAvailable = value
        adapter.update()
    }
}
