package de.talnolor.positioning

import android.content.Context

/** The device's position source. */
interface LocationService

object LocationServiceFactory {
    /** The app's location service; the app asks it only when it needs the device's position. */
    @JvmStatic
    fun getLocationService(context: Context): LocationService = object : LocationService {}
}
