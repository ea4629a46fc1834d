package de.talnolor.utils

import de.talnolor.data.Location
import talnolor.HimMessage

object HafaslibUtils {

    /** The messages a location carries; none when it has no list. */
    @JvmStatic
    fun messages(location: Location): List<HimMessage> = location.messages ?: emptyList()
}
