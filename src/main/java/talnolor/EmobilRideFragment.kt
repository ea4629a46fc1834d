/*
 * Models a running e-mobility rental and the screen that ends it. The fragment builds its view
 * model through a factory on BookingRepository.instance. Its end button opens a confirmation whose
 * positive button, an EndRideClickListener of kind 0, calls endRide. endRide sends an END_RIDE
 * booking request off the main thread and puts the answer in usage. Each change of the vehicle
 * type derived from selectedVehicle goes to an EndRideInfoObserver built with the info text view.
 */
package talnolor

import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import de.talnolor.spf.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.SerializationException
import java.io.IOException

/** A rented e-mobility vehicle (e-car or pedelec). */
class Vehicle(private val displayName: String?, val vehicleType: VehicleType) {
    fun getDisplayName(): String? = displayName
}

/** The running rental of an e-mobility vehicle; ending it goes to the booking service. */
class EmobilRideViewModel(private val repository: BookingRepository) : ViewModel() {
    val selectedVehicle = MutableLiveData<Vehicle?>()
    /**
     * Null both while no vehicle is selected and when selectedVehicle holds null.
     */
    val vehicleType = selectedVehicle.map { it?.vehicleType }
    /**
     * The booking service's answer to the last end-ride request; a failed request leaves the
     * earlier value in place.
     */
    val usage = MutableLiveData<NextBikeUsageDto?>()

    fun endRide() {
        viewModelScope.launch {
            try {
                // The request runs on the IO dispatcher, and the assignment happens back on the
                // view model scope's main dispatcher, where setting a LiveData value is allowed.
                usage.value = withContext(Dispatchers.IO) { repository.send(BookingRequest("END_RIDE")) }
            } catch (e: IOException) {
                Log.e("EmobilRide", "end ride failed", e)
            } catch (e: SerializationException) {
                Log.e("EmobilRide", "end ride failed", e)
            }
        }
    }
}

/** The screen of a running e-mobility ride: what to do at its end, and ending it after a confirmation. */
class EmobilRideFragment : BaseFragment() {
    /**
     * A factory is needed because the view model takes the repository in its constructor; the view
     * model lives as long as this fragment's scope.
     */
    val rideViewModel: EmobilRideViewModel by viewModels {
        object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = EmobilRideViewModel(BookingRepository.instance) as T
        }
    }

    /** The text of the end-ride confirmation, set by the vehicle type. */
    var endRideDialogTextId = R.string.haf_xbook_emobil_car_end_ride_dialog_text
    /**
     * Read on each click, so a change to endRideDialogTextId made before the click shows in the
     * dialog.
     */
    val endRideMessage: String
        get() = getString(endRideDialogTextId)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val info = TextView(inflater.context)
        val endButton = Button(inflater.context).apply { setText(R.string.haf_xbook_emobil_end_ride_dialog_title) }
        endButton.setOnClickListener {
            AlertDialog.Builder(requireContext())
                .setTitle(R.string.haf_xbook_emobil_end_ride_dialog_title)
                .setMessage(endRideMessage)
                .setPositiveButton(R.string.haf_xbook_emobil_end_ride_dialog_positive, EndRideClickListener(0, this))
                .create()
                .show()
        }
        val observer = EndRideInfoObserver(this, info)
        // While the view is alive, every vehicle type change, null included, is handed to the
        // observer.
        rideViewModel.vehicleType.observe(viewLifecycleOwner, Observer { observer(it) })
        return LinearLayout(inflater.context).apply { orientation = LinearLayout.VERTICAL; addView(info); addView(endButton) }
    }
}

/** Dialog buttons of the ride screens; kind 0 ends the ride of an EmobilRideFragment. */
class EndRideClickListener(private val kind: Int, private val target: Any) : DialogInterface.OnClickListener {
    /**
     * The button index is ignored; any other kind does nothing, and the dialog still closes after
     * the button.
     */
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (kind) {
            0 -> (target as EmobilRideFragment).rideViewModel.endRide()
        }
    }
}
