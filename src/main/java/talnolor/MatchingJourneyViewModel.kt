/*
 * Holds journey search state for the UI and picks, at construction, the repository that answers
 * searches based on the configured journey backend. search() raises the loading flag and runs the
 * repository call on the IO dispatcher through a ControlledRunner. Back on the main thread it
 * publishes the result and an error flag, plus a selection event when the search finds exactly one
 * journey.
 */
package talnolor

import android.app.Application

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import de.talnolor.app.MainConfig
import de.talnolor.data.MatchingJourney
import de.talnolor.utils.concurrency.ControlledRunner
import de.talnolor.utils.livedata.Event
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import androidx.lifecycle.AndroidViewModel

class MatchingJourneyViewModel(application: Application) : AndroidViewModel(application) {

    val runner = ControlledRunner<Unit>()
    val _journeysResult = MutableLiveData<LoadResult<List<MatchingJourney>>>()
    /**
     * Each Live field refers to the same MutableLiveData object as its underscored counterpart.
     */
    val journeysResultLive = _journeysResult
    val _isLoading = MutableLiveData(false)
    val isLoadingLive = _isLoading
    val _selectedJourneyEvent = MutableLiveData<Event<MatchingJourney>>()
    val selectedJourneyEventLive = _selectedJourneyEvent
    val _refreshEvent = MutableLiveData<Event<Unit>>()
    val refreshEventLive = _refreshEvent
    val _hasError = MutableLiveData(false)
    val hasErrorLive = _hasError

    val repository: MatchingJourneyRepository
    var initialized = false

    init {
        val config = MainConfig.instance
        // The backend is matched by ordinal. Ordinals 0 and 2 both use the ConnectionUtil
        // repository, with 2 initialising the backend first, and ordinal 1 uses
        // DefaultMatchingJourneyRepository.
        repository = when (config.getJourneyBackend().ordinal) {
            0 -> ConnectionUtil.getMatchingJourneyRepository(application)
            1 -> DefaultMatchingJourneyRepository(application)
            2 -> {
                config.initJourneyBackend()
                ConnectionUtil.getMatchingJourneyRepository(application)
            }
            else -> throw NoWhenBranchMatchedException()
        }
        initialized = true
    }

    /**
     * Searches the journeys of [request] into [journeysResultLive]; a new search replaces one still running. A
     * search that finds just one journey also sends it as [selectedJourneyEventLive].
     */
    fun search(request: TrainSearchRequest) {
        _isLoading.value = true
        viewModelScope.launch {
            runner.cancelPreviousThenRun {
                // Only the repository call leaves the main thread. The LiveData writes that follow
                // use .value, which needs the main-thread context that viewModelScope restores.
                val result = withContext(Dispatchers.IO) { repository.search(request) }
                _journeysResult.value = result
                _hasError.value = result is LoadResult.Error
                (result as? LoadResult.Success)?.data?.singleOrNull()?.let { _selectedJourneyEvent.value = Event(it) }
                _isLoading.value = false
            }
        }
    }
}
