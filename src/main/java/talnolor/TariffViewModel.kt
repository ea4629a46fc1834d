package talnolor

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations

/**
 * The tariff part of the location info screen: the recommended tariffs, the tariff list and
 * location tariff buttons, and the buttons to outside content (an app or a web page). All stay
 * hidden until a tariff is set.
 */
class TariffViewModel(application: Application) : AndroidViewModel(application) {
    val tariffs = MutableLiveData<MessageHolder?>()
    /** The location's tariff as the tariff views show it (with the connection's request, null for a location). */
    val tariff = MutableLiveData<Pair<TariffInfo?, ConnectionRequestParams?>>()
    /** The tariff views show once a tariff with fares is set (the station's zone fares, LocDetails' trfRes). */
    val tariffsVisible: LiveData<Boolean> = Transformations.map(tariff) { it.first?.let { info -> info.withTariffs && info.boxes.isNotEmpty() } == true }
    val locationTariffsVisible = MutableLiveData(false)

    /** The outside content's target: an app's package name, else a URI to view. */
    val externalContentTarget = MutableLiveData<String?>()
    val externalContentEnabled = MutableLiveData(false)

    /** The same for the button that stays at the bottom of the screen. */
    val externalContentStickyTarget = MutableLiveData<String?>()
    val externalContentStickyVisible = MutableLiveData(false)
    val externalContentStickyEnabled = MutableLiveData(false)
}
