package de.talnolor.utils

import android.content.Context
import de.talnolor.positioning.LocationService
import de.talnolor.positioning.LocationServiceFactory

/**
 * Looks up the device's last known position without asking for permission or waiting for a new
 * fix (unlike [CurrentPositionResolver]); rows that only show a distance use it.
 */
class SimpleCurrentPositionResolver(private val context: Context) {
    /** Hands the last known position (null: none or no permission) to [callback] at once. */
    fun getLastPosition(callback: LocationService.LastLocationCallback) =
        LocationServiceFactory.getLocationService(context).getLastLocation(callback)
}
