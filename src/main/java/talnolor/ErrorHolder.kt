package talnolor

import android.view.View

/** The journey details' stop list and what its user asks of it. */
object ErrorHolder {
    /** A stop of the list asks to be shown on the map. */
    fun interface Callback {
        fun onShowOnMap(view: View?, stop: Stop?)
    }
}
