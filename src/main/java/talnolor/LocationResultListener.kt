package talnolor

import de.talnolor.data.Location

/** Receives a found location (null: none found); [mode] is the number the search was started with. */
fun interface LocationResultListener {
    fun onLocationResult(location: Location?, mode: Int)
}
