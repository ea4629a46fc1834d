package talnolor

/** A request screen whose search runs online or on the device's offline engine. */
interface ConnectionRequestActions {
    fun setOnlineMode(online: Boolean)
}
