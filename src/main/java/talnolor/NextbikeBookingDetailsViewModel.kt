package talnolor

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.Serializable
import kotlinx.serialization.SerializationException
import java.io.IOException

/** An operation on a sharing usage, e.g. UNLOCK_VEHICLE. */
@Serializable
data class BookingRequest(val type: String, val properties: Map<String, String>? = null)

/** A Nextbike rental: the bike is unlocked through the booking service. */
class NextbikeBookingDetailsViewModel(private val repository: BookingRepository) : ViewModel() {
    val usage = MutableLiveData<NextBikeUsageDto?>()
    val requestFailed = MutableLiveData(false)

    @Suppress("UNCHECKED_CAST")
    fun unlockBike() = viewModelScope.launch(block = UnlockBikeCollector(this, null) as suspend CoroutineScope.() -> Unit)

    /** Sends the request; the usage the service answers replaces the shown one. */
    fun sendRequest(request: BookingRequest) {
        viewModelScope.launch {
            try {
                usage.value = withContext(Dispatchers.IO) { repository.send(request) }
                requestFailed.value = false
            } catch (e: IOException) {
                requestFailed.value = true
            } catch (e: SerializationException) {
                requestFailed.value = true
            }
        }
    }
}
