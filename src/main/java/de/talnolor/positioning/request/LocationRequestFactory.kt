package de.talnolor.positioning.request

/** A request for one fresh device position. */
class LocationRequest

object LocationRequestFactory {
    @JvmStatic
    fun create(): LocationRequest = LocationRequest()
}
