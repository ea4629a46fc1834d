package talnolor

import androidx.lifecycle.Observer

/** Shows the overview's footer row (later connections) while later ones can be asked for. */
class FooterStateObserver(private val adapter: ConnectionAdapter) : Observer<Boolean> {
    override fun onChanged(value: Boolean) {
        adapter.footerAvailable = value
        adapter.update()
    }
}
