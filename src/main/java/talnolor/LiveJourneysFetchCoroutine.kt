/*
 * Suspends while watching the journeys and map-rectangle live data as one debounced flow, and
 * cancels the holder's current job after each quiet period.
 */
package talnolor

import de.talnolor.data.GeoRect
import de.talnolor.utils.livedata.multiMapLiveData
import kotlinx.coroutines.flow.debounce

class LiveJourneysFetchCoroutine(val viewModelHolder: MapTaskHolder) {

    suspend fun fetch() {
        val vm1 = viewModelHolder.viewModel
        // cancel a running fetch whenever the observed map values change
        ScopeUtils.asFlow(vm1.journeysLiveData.multiMapLiveData(vm1.mapRectLiveData) { _: GeoRect?, _: Float? -> })
                .debounce(500L)
                .collect {
                    val state = viewModelHolder.state
                    val job = state.job
                    // A job and a token must both be present.
                    if (job != null && state.token != null) {
                        job.cancel(null)
                    }
                }
    }

}
