package talnolor

/** A request screen whose search runs online or on the device's offline engine. */
interface ConnectionRequestActions {
    fun setOnlineMode(online: Boolean)

    /** Opens the location search for a field of the request, e.g. [TARGET]. */
    fun pickLocation(field: Int)

    companion object {
        /** The destination field (ConnectionRequestScreenActions.TARGET). */
        const val TARGET = 200
    }
}
