/*
 * Emits a locating state, resolves the position to a Location through one of two reverse lookups
 * chosen by configuration, then emits success with the result, which may be null.
 */
package talnolor

import android.content.Context
import androidx.lifecycle.LiveDataScope
import de.talnolor.app.MainConfig
import de.talnolor.data.Location
import de.talnolor.positioning.GeoPositioning
import de.talnolor.utils.LocationUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ReverseLookupNameLiveCoroutine(val context: Context, val positioning: GeoPositioning) {

    suspend fun invokeSuspend(scope: LiveDataScope<ReverseLookupState>) {
        scope.emit(ReverseLookupState.locating())
        val point = positioning.point
        val accuracyInMeters = LocationUtils.getAccuracyInMeters(positioning)
        // the configuration decides between the HCI lookup and the default lookup
        val location: Location? = if (MainConfig.INSTANCE.getBoolean("LOCATION_REVERSE_LOOKUP_USE_HCI", true)) {
            // The blocking execute call runs on the IO dispatcher so the caller's thread is not
            // held.
            val lookup = HciReverseLookup(98, context, point, accuracyInMeters)
            withContext(Dispatchers.IO) { lookup.execute() }
        } else {
            val lookup = DefaultReverseLookup(98, context, point, accuracyInMeters)
            withContext(Dispatchers.IO) { lookup.execute() }
        }
        // If execute throws, the exception propagates and no success state is emitted.
        scope.emit(ReverseLookupState.success(location))
    }
}
