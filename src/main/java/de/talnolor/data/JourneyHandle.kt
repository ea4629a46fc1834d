package de.talnolor.data

import talnolor.DateTime
import talnolor.Stop

/**
 * What the server needs to fetch a journey again: its [data] (the server's journey id), where the
 * handle came from, and optionally the stop and date it was seen at.
 */
open class JourneyHandle(
    val source: Source,
    val data: String?,
    val referenceStop: Stop?,
    val referenceDate: DateTime?
) {
    /** Stored by name: renaming a constant breaks stored handles. */
    enum class Source { UNKNOWN }
}
