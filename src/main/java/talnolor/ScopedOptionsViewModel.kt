package talnolor

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import kotlinx.serialization.Serializable

/**
 * The connection options of one scope; screens of the same scope share one instance through
 * [ScopedViewModelProvider]. They edit the planner's request ([repository]) and follow it when it
 * is replaced (a search, a request taken from the history).
 */
class ScopedOptionsViewModel : OptionsViewModel<ConnectionRequestParams>() {
    /** The params as they stand after the last change. */
    val currentParams: LiveData<ConnectionRequestParams?>
        get() = requestParams

    /** Where the planner keeps its request. */
    val repository: ConnectionStore = ConnectionStore.instance
    private val requestObserver = Observer<ConnectionRequestParams> { requestParams.value = it }

    init {
        requestParams.value = repository.get()
        repository.events.observeForever(requestObserver)
    }

    /** Tells the planner's screens that the request changed. */
    override fun applyParams() {
        currentParams.value?.let(repository::update)
    }

    override fun onCleared() = repository.events.removeObserver(requestObserver)

    fun updateParams(change: (ConnectionRequestParams) -> Unit) = update(change)

    /** Names the view model scope the options screen shares with its planner. */
    @Serializable
    data class Scope(val name: String) {
        companion object {
            val Default = Scope("default")
        }
    }
}
