package talnolor

import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.asLiveData
import kotlinx.coroutines.flow.Flow
import androidx.lifecycle.MediatorLiveData

/**
 * Setting and deriving LiveData from any thread.
 */
object LiveDataUtils {
    /**
     * Sets the value when it differs from the current one: at once on the main thread, posted
     * from any other, so observers are not woken for an unchanged value.
     */
    @JvmStatic
    fun <T> update(data: MutableLiveData<T>, value: T) {
        if (data.value == value) return
        if (Looper.myLooper() == Looper.getMainLooper()) data.value = value else data.postValue(value)
    }

    /** Resets the value to null, for instance an event that has been handled. */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun <T> clear(data: MutableLiveData<T>) = update(data, null as T)

    /** Follows the source through the mapper; a mediator, so more sources can be added. */
    @JvmStatic
    fun <X, Y> map(source: LiveData<X>, mapper: (X) -> Y): MediatorLiveData<Y> =
        MediatorLiveData<Y>().apply { addSource(source) { value = mapper(it) } }

    /** The flow's values as LiveData, collected while it is observed. */
    @JvmStatic
    fun <T> asLiveData(flow: Flow<T>): LiveData<T> = flow.asLiveData()
}
