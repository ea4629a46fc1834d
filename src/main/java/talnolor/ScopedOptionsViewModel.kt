package talnolor

import androidx.lifecycle.LiveData
import kotlinx.serialization.Serializable

/**
 * The connection options of one scope; screens of the same scope share one instance through
 * [ScopedViewModelProvider].
 */
class ScopedOptionsViewModel : OptionsViewModel<ConnectionRequestParams>() {
    /** The params as they stand after the last change. */
    val currentParams: LiveData<ConnectionRequestParams?>
        get() = requestParams

    init {
        requestParams.value = ConnectionRequestParams(null, null, null)
    }

    fun updateParams(change: (ConnectionRequestParams) -> Unit) = update(change)

    /** Names the view model scope the options screen shares with its planner. */
    @Serializable
    data class Scope(val name: String) {
        companion object {
            val Default = Scope("default")
        }
    }
}
