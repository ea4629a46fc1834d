package talnolor

import android.content.Context
import de.talnolor.data.request.CancelableTask
import de.talnolor.positioning.GeoPositioning
import de.talnolor.positioning.LocationService
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

object PositioningFlows {

    @JvmStatic
    fun locationUpdates(context: Context) =
        sg.o(ng(LocationUpdateProducer(context, 1000, 10, null), qc0.e, -2, ke.SUSPEND), -1)

    @JvmStatic
    suspend fun awaitLastLocation(service: LocationService): GeoPositioning? = suspendCancellableCoroutine {
        val task: CancelableTask = service.getLastLocation(object : LocationService.LastLocationCallback {
            override fun set(positioning: GeoPositioning?) {
                // A null positioning resumes the caller with null; a second callback would throw.
                it.resume(positioning)
            }
        })
        // Cancelling the awaiting coroutine cancels the pending location task.
        it.invokeOnCancellation { task.cancel() }
    }
}
