package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.activityViewModels
import de.talnolor.spf.R
import de.talnolor.tariff.xbook.ui.ExternalLinkTaxiBookingViewModel

/** A taxi for the trip of the shared taxi view model: start and destination, and the button that books it. */
class TaxiBookingFragment : BaseFragment() {
    private val viewModel: ExternalLinkTaxiBookingViewModel by activityViewModels()

    fun taxiViewModel(): ExternalLinkTaxiBookingViewModel = viewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = FrameLayout(inflater.context)
        // The trip may still be searched; its start and destination show once it is there.
        viewModel.connection.observe(viewLifecycleOwner) {
            val locations = viewModel.tripLocations()
            view.removeAllViews()
            view.addView(XbookScreen.summary(inflater, locations?.first, locations?.second, null, R.id.button_taxi_book, R.string.haf_xbook_book_taxi))
            view.findViewById<View>(R.id.button_taxi_book).setOnClickListener(ClickActionListener(17, this))
        }
        return view
    }
}
