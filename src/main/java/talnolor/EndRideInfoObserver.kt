/*
 * On each vehicle type update, picks the pedelec or car texts for the ride info line and the
 * end-ride dialog, and stores the dialog text id on the fragment.
 */
package talnolor

import android.widget.TextView
import de.talnolor.spf.R

internal class EndRideInfoObserver(
    private val fragment: EmobilRideFragment,
    private val rideInfoView: TextView
) : (VehicleType?) -> Unit {
    override fun invoke(vehicleType: VehicleType?) {
        var messageId: Int
        if (VehicleType.TYPE_PEDELEC == vehicleType) {
            messageId = R.string.haf_xbook_emobil_pedelec_end_ride_info
            fragment.endRideDialogTextId = R.string.haf_xbook_emobil_pedelec_end_ride_dialog_text
        } else {
            fragment.endRideDialogTextId = R.string.haf_xbook_emobil_car_end_ride_dialog_text
            messageId = R.string.haf_xbook_emobil_car_end_ride_info
        }
        rideInfoView.text =
            fragment.resources.getString(messageId, fragment.rideViewModel.selectedVehicle.value?.getDisplayName())
    }
}
