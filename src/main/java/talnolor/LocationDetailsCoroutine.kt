/*
 * Suspending shortcut that fetches a location's info via CoreUtils with the flag false.
 */
package talnolor

import android.content.Context

import de.talnolor.data.Location

suspend fun fetchLocationDetails(location: Location, context: Context) =
    CoreUtils.fetchLocationInfoDefault(location, context, false)
