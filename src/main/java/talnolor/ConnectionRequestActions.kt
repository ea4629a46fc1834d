package talnolor

/** A request screen whose search runs online or on the device's offline engine. */
interface ConnectionRequestActions {
    fun setOnlineMode(online: Boolean)

    /** Opens the location search for a field of the request, e.g. [TARGET]. */
    fun pickLocation(field: Int)

    /** Sets the request's options back to their defaults. */
    fun resetOptions()

    companion object {
        /** The start and destination fields (ConnectionRequestScreenActions.START, TARGET). */
        const val START = 100
        const val TARGET = 200
    }
}
