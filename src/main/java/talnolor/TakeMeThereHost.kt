package talnolor

import de.talnolor.data.Location

/** A screen with the quick-access locations; a chosen one goes to its [locationListener]. */
interface TakeMeThereHost {
    val locationListener: Any?
}

/** Takes a chosen location; [asStart]: as the start of a connection request, else as its target. */
fun interface LocationSelectionHandler {
    fun selectLocation(location: Location, asStart: Boolean)
}
