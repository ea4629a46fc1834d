package talnolor

import de.talnolor.map.viewmodel.MapViewModel
import kotlinx.coroutines.Job

/**
 * What runs the live map's fetches (the map screen): its map's [viewModel] (the area the vehicles are
 * fetched for) and the [state] of the fetch that runs (LiveJourneysFetchCoroutine cancels it once the
 * area has changed and settled).
 */
interface MapTaskHolder {
    val viewModel: MapViewModel
    val state: State

    /** The running fetch: its [job], and its [token] (the task it fetches with) while it runs; null: none. */
    class State {
        var job: Job? = null
        var token: Any? = null
    }
}
