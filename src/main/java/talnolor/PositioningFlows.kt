/*
 * Bridges the callback-based positioning API into coroutines, offering a flow of location updates
 * and a suspend call for the last known location.
 */
package talnolor

import android.content.Context
import de.talnolor.data.request.CancelableTask
import de.talnolor.positioning.GeoPositioning
import de.talnolor.positioning.LocationService
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.conflate

object PositioningFlows {

    /**
     * Conflation keeps only the newest position when the collector is slow.
     */
    @JvmStatic
    fun locationUpdates(context: Context) =
        callbackFlow(LocationUpdateProducer(context, 1000, 10, null)).conflate()

    @JvmStatic
    suspend fun awaitLastLocation(service: LocationService): GeoPositioning? = suspendCancellableCoroutine {
        // The callback resumes the coroutine with the position, which may be null.
        val task: CancelableTask = service.getLastLocation(object : LocationService.LastLocationCallback {
            override fun set(positioning: GeoPositioning?) {
                it.resume(positioning)
            }
        })
        // Cancelling the waiting coroutine also cancels the pending lookup task.
        it.invokeOnCancellation { task.cancel() }
    }
}
