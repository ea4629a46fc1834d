package talnolor

import androidx.activity.ComponentActivity
import androidx.arch.core.util.Function
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.asFlow
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.LocationParams
import de.talnolor.maps.LocationParamsType
import androidx.lifecycle.MediatorLiveData

/**
 * Coroutine scopes, flows and derived LiveData of screens and view models.
 */
object ScopeUtils {
    /** LiveData that follows the source through the mapper; it stays a mediator to add more sources. */
    @JvmStatic
    fun <X, Y> map(source: LiveData<X>, mapper: Function<in X, out Y>): MediatorLiveData<Y> {
        val result = MediatorLiveData<Y>()
        result.addSource(source) { result.value = mapper.apply(it) }
        return result
    }

    @JvmStatic
    fun <T> asFlow(source: LiveData<T>): Flow<T> = source.asFlow()

    /** A hot flow without replay that buffers up to [extraBufferCapacity] values for slow collectors. */
    @JvmStatic
    fun <T> createSharedFlow(replay: Int, extraBufferCapacity: Int): MutableSharedFlow<T> =
        MutableSharedFlow(replay, extraBufferCapacity)

    /** Cancels the work running in the activity's scope; the scope stays usable for new work. */
    @JvmStatic
    fun cancelScope(activity: ComponentActivity) {
        activity.lifecycleScope.coroutineContext.cancelChildren()
    }

    /** The view model's scope, cancelled when the view model is cleared. */
    @JvmStatic
    fun scopeOf(model: ViewModel): CoroutineScope = model.viewModelScope

    /** Appends "?" placeholders separated by commas, one per bound value of an SQL IN list. */
    @JvmStatic
    fun appendPlaceholders(builder: StringBuilder, count: Int) {
        for (i in 0 until count) builder.append(if (i == 0) "?" else ",?")
    }

    /**
     * The planner's map tab shows the request's start and destination on the activity's planner
     * map (map configuration "planner").
     */
    @JvmStatic
    fun onMapTabShown(activity: FragmentActivity) {
        val factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = MapViewModel(activity.application, "planner") as T
        }
        val request = ConnectionStore.getRequestParams()
        ViewModelProvider(activity, factory).get("map:planner", MapViewModel::class.java).locations.value = listOfNotNull(
            request.start?.let { LocationParams(it, LocationParamsType.START) },
            request.destination?.let { LocationParams(it, LocationParamsType.DESTINATION) })
    }
}
