package talnolor

import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import de.talnolor.spf.R
import de.talnolor.utils.AppUtils
import de.talnolor.utils.livedata.Event
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import haf.BookResponseProperties
import kotlinx.serialization.Polymorphic
import kotlinx.serialization.SerializationException
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.modules.SerializersModule
import kotlinx.serialization.modules.polymorphic
import kotlinx.serialization.modules.subclass
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale

/** States of a booking on the booking service. */
enum class BookingState { BOOKED, CONFIRMED, COMPLETED, CANCELLED }

/** A taxi booking as the booking service answers it; price in cents, dates ISO 8601. */
@Serializable
data class TaxiBooking(
    val bookingId: String,
    val bookingNumber: String? = null,
    val bookingDate: String? = null,
    val status: BookingState = BookingState.BOOKED,
    val price: Int? = null,
    val currency: String? = null,
    val customerUid: String? = null,
    val hqAddress: String? = null,
    val startName: String? = null,
    val destinationName: String? = null,
    val passengers: Int = 1,
    val vehicleTypes: List<TaxiType> = emptyList(),
    val cancelable: Boolean = false,
    /** The provider's part of the answer (a taxi's Gefos properties: its message and contact), tagged by serial name. */
    @Polymorphic val properties: BookResponseProperties? = null,
)

/**
 * The app's bookings on the booking service (config XBOOK_URL): GET bookings/<id> reads one,
 * POST bookings/<id>/cancel cancels it, POST bookings/<id>/request sends an operation. [bookingId] is the booking the details screens show.
 */
class BookingRepository {
    private val baseUrl get() = AppConfig2.instance.getString("XBOOK_URL", "")
    var bookingId: String? = null
    private val json = Json {
        ignoreUnknownKeys = true
        serializersModule = SerializersModule {
            polymorphic(BookResponseProperties::class) {
                subclass(GefosBookingProperties::class)
                subclass(TierBookingProperties::class)
            }
        }
    }

    @Throws(IOException::class)
    fun load(): TaxiBooking = json.decodeFromString(TaxiBooking.serializer(), call("GET", ""))

    /** True when the service reports the booking as cancelled. */
    @Throws(IOException::class)
    fun cancel(): Boolean = json.decodeFromString(TaxiBooking.serializer(), call("POST", "/cancel")).status == BookingState.CANCELLED

    /** Sends an operation (unlock, end of ride) on a sharing usage; answers the usage after it. */
    @Throws(IOException::class)
    fun send(request: BookingRequest): NextBikeUsageDto =
        json.decodeFromString(NextBikeUsageDto.serializer(), call("POST", "/request", json.encodeToString(BookingRequest.serializer(), request)))

    private fun call(method: String, path: String, body: String? = null): String {
        val connection = URL("$baseUrl/bookings/" + (bookingId ?: throw IOException("no booking")) + path).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = method
            if (body != null) {
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json")
                connection.outputStream.use { it.write(body.toByteArray()) }
            }
            if (connection.responseCode != 200) throw IOException("booking service answered " + connection.responseCode)
            return connection.inputStream.bufferedReader().readText()
        } finally {
            connection.disconnect()
        }
    }

    companion object {
        val instance = BookingRepository()
    }
}

/** View model of a booking screen; the support number is the provider's phone. */
abstract class BookingViewModel(application: Application) : AndroidViewModel(application) {
    abstract val supportNumber: LiveData<String?>
}

abstract class BookingViewModelFactory(val application: Application, val repository: BookingRepository) : ViewModelProvider.Factory

class TaxiBookingViewModelFactory(application: Application, repository: BookingRepository) : BookingViewModelFactory(application, repository) {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = TaxiBookingDetailsViewModel(application, repository) as T
}

/** The taxi booking shown on its details screen, loaded again on refresh, and its cancellation. */
class TaxiBookingDetailsViewModel(application: Application, private val repository: BookingRepository) : BookingViewModel(application) {
    val booking = MutableLiveData<TaxiBooking?>()
    val bookingDateEvent = MutableLiveData<Event<String?>>()
    val refreshing = MutableLiveData(false)
    val showError = MutableLiveData(false)
    val showDetails = MutableLiveData(false)
    val cancellationInProgress = MutableLiveData(false)
    val cancellationResult = MutableLiveData<Event<Boolean>>()
    val bookingPrice: LiveData<String?> = booking.map { b ->
        b?.price?.let { String.format(Locale.GERMANY, "%.2f %s", it / 100.0, b.currency ?: "EUR") }
    }
    val customerUid: LiveData<String?> = booking.map { it?.customerUid }
    val bookingNumber: LiveData<String?> = booking.map { it?.bookingNumber }
    val bookingStatus: LiveData<BookingState?> = booking.map { it?.status }
    val cancelable: LiveData<Boolean> = booking.map { it?.cancelable == true }
    val showFooter: LiveData<Boolean> = showDetails
    val refreshAvailable: LiveData<Boolean> = refreshing.map { !it }
    override val supportNumber: LiveData<String?> = booking.map { (it?.properties as? ContactHolder)?.contact?.phoneNumber }
    var refreshJob: Job? = null

    /** Loads the booking again; a failure shows the error state instead of the details. */
    fun refresh() {
        refreshJob?.cancel()
        refreshJob = viewModelScope.launch {
            refreshing.value = true
            try {
                val loaded = withContext(Dispatchers.IO) { repository.load() }
                // Another booking than the one shown so far: its date comes as an event first.
                if (booking.value?.bookingId != loaded.bookingId) bookingDateEvent.value = Event(loaded.bookingDate)
                booking.value = loaded
                showError.value = false
                showDetails.value = true
            } catch (e: IOException) {
                showError.value = true
                showDetails.value = false
            } catch (e: SerializationException) {
                showError.value = true
                showDetails.value = false
            } finally {
                if (refreshJob == coroutineContext[Job]) refreshing.value = false
            }
        }
    }

    fun cancelBooking() {
        cancellationInProgress.value = true
        viewModelScope.launch {
            val cancelled = try { withContext(Dispatchers.IO) { repository.cancel() } } catch (e: IOException) { false } catch (e: SerializationException) { false }
            cancellationInProgress.value = false
            cancellationResult.value = Event(cancelled)
        }
    }

    /** Shows the start of the ride in a map app. */
    fun showOnMap() {
        val start = booking.value?.startName ?: return
        AppUtils.viewUrl(getApplication(), "geo:0,0?q=" + Uri.encode(start), Intent.FLAG_ACTIVITY_NEW_TASK)
    }
}

/** The texts of a booking's details screen. */
class BookingDetailsTexts(override val context: Context, booking: LiveData<TaxiBooking?>) : TaxiLabelContext {
    val bookingDate: LiveData<String?> = booking.map { it?.bookingDate }
    val hqAddress: LiveData<String?> = booking.map { it?.hqAddress }
    val startName: LiveData<String?> = booking.map { it?.startName }
    val destinationName: LiveData<String?> = booking.map { it?.destinationName }
    val message: LiveData<String?> = booking.map { (it?.properties as? GefosBookingProperties)?.message }
    val hasMessage: LiveData<Boolean> = message.map { !it.isNullOrBlank() }
    val passengersAndVehicleTypes: LiveData<String?> = booking.map { b ->
        b?.let { (listOf(context.getString(R.string.haf_xbook_passengers, it.passengers)) + it.vehicleTypes.map(TaxiLabelMapper(this))).joinToString(", ") }
    }
}
