/*
 * Shows a booking summary built from the arguments newInstance stores. On continue, it writes the
 * provider link into the activity-wide taxi view model and opens the payment summary with a copy
 * of the same arguments. summary and summaryOf build the rows and button in code, so other screens
 * can show the same summary from these arguments.
 */
package talnolor

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import de.talnolor.data.Location
import de.talnolor.spf.R
import de.talnolor.tariff.xbook.ui.ExternalLinkTaxiBookingViewModel
import de.talnolor.utils.getLocation
import de.talnolor.utils.putLocation

/**
 * A booking with a provider of the booking service (config XBOOK_URL): start, destination and
 * passengers; continuing shows what is booked (PaymentSummaryFragment), where the booking is made
 * on the provider's page.
 */
class XbookScreen : BaseFragment() {
    /**
     * Scoped to the activity, so the link set here is seen by any screen of the activity that asks
     * for this view model.
     */
    private val taxiViewModel: ExternalLinkTaxiBookingViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val args = requireArguments()
        val from = args.getLocation(ARG_FROM)
        val to = args.getLocation(ARG_TO)
        // getInt gives 0 when the argument is missing.
        val passengers = args.getInt(ARG_PASSENGERS)
        val view = summary(inflater, from, to, passengers, R.id.button_xbook_continue, R.string.haf_xbook_continue)
        view.findViewById<View>(R.id.button_xbook_continue).setOnClickListener {
            // The base comes from XBOOK_URL, then "/providers/<provider>" and the query parameters
            // from, to, passengers and prebooking. For example, base B, provider P and 2
            // passengers give B/providers/P?from=…&to=…&passengers=2&prebooking=false; with no
            // XBOOK_URL the link starts at "/providers/".
            taxiViewModel.link = Uri.parse(AppConfig2.instance.getString("XBOOK_URL", "") + "/providers/" + args.getString(ARG_PROVIDER))
                .buildUpon().appendQueryParameter("from", from?.name).appendQueryParameter("to", to?.name)
                .appendQueryParameter("passengers", passengers.toString())
                .appendQueryParameter("prebooking", args.getBoolean(ARG_PREBOOKING).toString()).build().toString()
            // The bundle is copied so the next screen gets its own arguments, with the same keys
            // summaryOf reads.
            NavigationUtils.provideTalnolorViewNavigation(this).showView(PaymentSummaryFragment().also { it.arguments = Bundle(args) }, 7)
        }
        return view
    }

    companion object {
        private const val ARG_PREBOOKING = "XbookScreen.preBooking"
        private const val ARG_PROVIDER = "XbookScreen.provider"
        private const val ARG_FROM = "XbookScreen.from"
        private const val ARG_TO = "XbookScreen.to"
        private const val ARG_PASSENGERS = "XbookScreen.passengers"

        /** The booking with [provider] from [from] to [to] for [passengers]; [preBooking] books for later, not for now. */
        @JvmStatic
        fun newInstance(preBooking: Boolean, provider: String, from: Location?, to: Location?, passengers: Int): XbookScreen {
            val screen = XbookScreen()
            // The keys are the private ARG_ constants, so only this class writes and reads them;
            // locations go through the putLocation and getLocation helpers.
            screen.arguments = Bundle().apply {
                putBoolean(ARG_PREBOOKING, preBooking)
                putString(ARG_PROVIDER, provider)
                putLocation(ARG_FROM, from)
                putLocation(ARG_TO, to)
                putInt(ARG_PASSENGERS, passengers)
            }
            return screen
        }

        /** The summary of the booking in [args] (the screen's arguments). */
        internal fun summaryOf(inflater: LayoutInflater, args: Bundle?, buttonId: Int, buttonText: Int): View =
            summary(inflater, args?.getLocation(ARG_FROM), args?.getLocation(ARG_TO), args?.getInt(ARG_PASSENGERS), buttonId, buttonText)

        /** Rows with start, destination and (when given) passengers above a button with [buttonId]. */
        internal fun summary(inflater: LayoutInflater, from: Location?, to: Location?, passengers: Int?, buttonId: Int, buttonText: Int): View {
            val context = inflater.context
            val view = LinearLayout(context)
            view.orientation = LinearLayout.VERTICAL
            // listOfNotNull drops the passengers row when passengers is null, and a missing
            // location name shows as an empty value in its row.
            val rows = listOfNotNull(
                context.getString(R.string.haf_xbook_from, from?.name ?: ""),
                context.getString(R.string.haf_xbook_to, to?.name ?: ""),
                passengers?.let { context.getString(R.string.haf_xbook_passengers, it) })
            for (row in rows) {
                view.addView(TextView(context).also { it.text = row })
            }
            view.addView(Button(context).also {
                // The caller's id lets it find the button afterwards, as onCreateView does to
                // attach the click.
                it.id = buttonId
                it.setText(buttonText)
            })
            return view
        }
    }
}
