/*
 * Location search contract whose blocking and suspending entry points share one suspend
 * implementation.
 */
package talnolor

import de.talnolor.data.Location
import de.talnolor.utils.runBlockingCatchingInterruption

interface LocationRepository : ListenerRegistry.StatusCallback {
    // Blocking variant of searchLocationsSuspend; rethrows the failure of the search
    fun searchLocations(vararg requestParams: LocationRequestParams): List<Location> =
        runBlockingCatchingInterruption { searchLocationsSuspend(*requestParams) }.getOrThrow().getOrThrow()

    suspend fun searchLocationsSuspend(vararg requestParams: LocationRequestParams): Result<List<Location>>
}
