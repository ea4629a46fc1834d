/*
 * Builds a booking summary from the screen's arguments and wires its external booking button to
 * ClickActionListener kind 18, which gets this screen. The taxi booking view model is held by the
 * activity, so other screens of that activity share it.
 */
package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import de.talnolor.spf.R
import de.talnolor.tariff.xbook.ui.ExternalLinkTaxiBookingViewModel

/** What a booking books (the XbookScreen's arguments), with the button that books it on the provider's page. */
class PaymentSummaryFragment : BaseFragment() {
    private val viewModel: ExternalLinkTaxiBookingViewModel by activityViewModels()

    /**
     * Gives callers such as the click listener the activity-held view model; first access needs
     * the screen attached.
     */
    fun taxiBookingViewModel(): ExternalLinkTaxiBookingViewModel = viewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        XbookScreen.summaryOf(inflater, arguments, R.id.button_xbook_book_external, R.string.haf_xbook_book_external).also {
            // The button is looked up in the view that summaryOf returns, under the same id passed
            // to it.
            it.findViewById<View>(R.id.button_xbook_book_external).setOnClickListener(ClickActionListener(18, this))
        }
}
