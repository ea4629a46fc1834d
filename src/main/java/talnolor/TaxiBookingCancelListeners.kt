package talnolor

import android.content.DialogInterface

/** The taxi booking screen under the name the cancel confirmation (DispatchingClickListener kind 12) casts to. */
typealias TaxiBookingScreen = TaxiBookingDetailsFragment

/** The cancel confirmation's buttons; [kind] 0: "cancel the booking" cancels [target]'s booking. */
class TaxiBookingDialogListener(private val kind: Int, private val target: Any) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (kind) {
            0 -> (target as TaxiBookingDetailsFragment).viewModel.cancelBooking()
        }
    }
}

/** A dialog button that closes its dialog and does nothing else ([kind] 1: "back"). */
class DismissDialogListener(private val kind: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}

/** The cancel confirmation closed without an answer: the booking stays as it is. */
class CancelBookingDialogListener : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface) {
        dialog.dismiss()
    }
}
