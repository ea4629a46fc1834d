package talnolor

import de.talnolor.data.Location

/**
 * Where the look-up of the name of a position stands: still [locating], or done with the
 * [location] found (null: none).
 */
class ReverseLookupState private constructor(val isLocating: Boolean, val location: Location?) {
    companion object {
        @JvmStatic
        fun locating() = ReverseLookupState(true, null)

        @JvmStatic
        fun success(location: Location?) = ReverseLookupState(false, location)
    }
}
