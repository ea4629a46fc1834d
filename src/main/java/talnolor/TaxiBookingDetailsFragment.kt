/*
 * Builds the taxi booking details screen by inflating its layout, binding the view model's
 * LiveData to the texts and visibilities of its views, and sending swipe-to-refresh, retry, menu
 * refresh, cancel and map taps back to the view model. Several views are shown only when the view
 * model's showDetails is true and their own value is non-blank. A successful cancellation triggers
 * a refresh, and a running refresh job is cancelled when the screen pauses. Booking dates arrive
 * as ISO strings and are parsed to millis, then to a zoned date-time, then to one localized date
 * and time text.
 */
package talnolor

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.viewModels
import androidx.lifecycle.map
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import de.talnolor.android.R
import de.talnolor.app.menu.actions.RefreshMenuAction
import de.talnolor.spf.R as SpfR
import de.talnolor.spf.ui.BookingStatusView
import de.talnolor.utils.extension.DateTimeExt
import de.talnolor.utils.livedata.and
import de.talnolor.utils.livedata.observeEvent
import de.talnolor.utils.livedata.or
import de.talnolor.utils.millisToZonedDateTime

/** The booking details screen under the name the booking time's text setter uses. */
typealias DateTimeFragment = TaxiBookingDetailsFragment

class TaxiBookingDetailsFragment : PhoneFragment() {

    /**
     * lateinit, so reading it before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var viewModelFactory: BookingViewModelFactory

    /**
     * The viewModels factory lambda runs only on first access of viewModel, so requireActivity()
     * is not called at construction time, when no activity is attached yet.
     */
    override val viewModel: TaxiBookingDetailsViewModel by viewModels {
        TaxiBookingViewModelFactory(requireActivity().application, bookingRepository())
    }

    /**
     * Runs at construction, before any view exists; the menu lambda reads viewModel only when
     * tapped, so registering it here does not create the view model early.
     */
    init {
        refreshable = true
        addMenuAction(RefreshMenuAction(15) {
            viewModel.refresh()
        }.setShowAsActionIfRoom(false))
    }

    /**
     * Cancelling on pause and nulling the field means a paused screen holds no reference to the
     * old refresh job.
     */
    override fun onPause() {
        super.onPause()
        // Stop a running refresh while the screen is not visible
        viewModel.refreshJob?.cancel(null)
        viewModel.refreshJob = null
    }

    override fun createContentView(inflater: LayoutInflater, container: ConstraintLayout?): View {
        val view = inflater.inflate(R.layout.haf_screen_taxi_booking_details, container, false)
        onContentViewInflated()

        val groupDetails = view.findViewById<Group>(R.id.group_booking_details)
        val swipeRefreshLayout = view.findViewById<SwipeRefreshLayout>(SpfR.id.swipe_refresh_booking_details)
        val buttonCancelBooking = view.findViewById<Button>(SpfR.id.button_xbook_cancel_booking)
        val progressSendingCancellation = view.findViewById<View>(R.id.progress_xbook_cancel_booking)
        val textCustomerUid = view.findViewById<TextView>(R.id.text_customer_uid)
        val textXbookBookingHqAddress = view.findViewById<TextView>(SpfR.id.text_xbook_booking_hq_address)
        val textXbookBookingNumber = view.findViewById<TextView>(SpfR.id.text_xbook_booking_number)
        val textBookingDate = view.findViewById<TextView>(R.id.text_booking_date)
        val textStart: TextView = view.findViewById(SpfR.id.text_start)
        val textTarget: TextView = view.findViewById(SpfR.id.text_target)
        val textXbookBookingOptions = view.findViewById<TextView>(SpfR.id.text_xbook_booking_options)
        val textXbookMessageHeader = view.findViewById<TextView>(SpfR.id.text_xbook_booking_message_header)
        val textXbookBookingMessage = view.findViewById<TextView>(SpfR.id.text_xbook_booking_message)
        val groupError = view.findViewById<Group>(R.id.group_error)
        val buttonErrorRetry = view.findViewById<Button>(R.id.button_error_retry)

        val bookingStatusView = view.findViewById<BookingStatusView>(R.id.view_booking_status)
        val customerUidTextView = view.findViewById<TextView>(R.id.text_customer_uid)
        val bookingPriceTextView = view.findViewById<TextView>(R.id.text_booking_price)
        val bookingDateTextView = view.findViewById<TextView>(R.id.text_booking_date)
        val containerFooter = view.findViewById<View>(R.id.container_footer)

        val buttonShowOnMap = view.findViewById<Button>(SpfR.id.button_map)
        setupSupportButton(view.findViewById(SpfR.id.button_msp_support))

        // The booking date view is written from three sources: this observer, bookingDateEvent and
        // bookingTexts.bookingDate. Whichever emits last decides the shown text.
        viewModel.booking.observe(viewLifecycleOwner) { booking ->
            setBookingDateText(bookingDateTextView, booking?.bookingDate)
        }
        bindText(bookingPriceTextView, viewModel.bookingPrice)
        bindText(customerUidTextView, viewModel.customerUid)
        // setState receives every value, including null, but showState is called only for a
        // non-null state.
        viewModel.bookingStatus.observe(viewLifecycleOwner) { newBookingState ->
            bookingStatusView.setState(newBookingState)
            newBookingState?.let {
                bookingStatusView.showState()
            }
        }
        // A one-shot event: the old price and status are cleared before the new date is shown, so
        // stale values never sit next to it.
        viewModel.bookingDateEvent.observeEvent(viewLifecycleOwner) { bookingDate ->
            bookingPriceTextView.text = null
            setBookingDateText(bookingDateTextView, bookingDate)
            bookingStatusView.setState(null)
        }
        viewModel.refreshing.observe(viewLifecycleOwner) { refreshing ->
            swipeRefreshLayout.isRefreshing = refreshing
        }

        bindVisibility(groupError, viewModel.showError)
        bindVisibility(groupDetails, viewModel.showDetails)
        // The status view stays visible in the error state as well, because the two flags are
        // combined with or.
        bindVisibility(bookingStatusView, viewModel.showDetails.or(viewModel.showError))
        // The UID row needs both flags: details shown and a UID that is not null, empty or
        // whitespace, so a UID of "  " hides the row.
        bindVisibility(textCustomerUid, viewModel.showDetails.and(viewModel.customerUid.map { !it.isNullOrBlank() }))
        bindVisibility(progressSendingCancellation, viewModel.cancellationInProgress)
        bindVisibility(buttonCancelBooking, viewModel.cancelable)
        bindVisibility(containerFooter, viewModel.showFooter)

        val bookingTexts = BookingDetailsTexts(requireContext(), viewModel.booking)
        // The options menu is rebuilt on each change of refreshAvailable, so its refresh action is
        // recreated with the current state.
        viewModel.refreshAvailable.observe(viewLifecycleOwner) {
            requireActivity().invalidateOptionsMenu()
        }
        bookingTexts.bookingDate.observe(viewLifecycleOwner) { bookingDate ->
            setBookingDateText(bookingDateTextView, bookingDate)
        }
        bindVisibility(
            textBookingDate,
            viewModel.showDetails.and(bookingTexts.bookingDate.map { it != null })
        )
        bindVisibility(
            textXbookBookingHqAddress,
            viewModel.showDetails.and(bookingTexts.hqAddress.map { !it.isNullOrBlank() })
        )
        bindVisibility(
            textXbookBookingNumber,
            viewModel.showDetails.and(viewModel.bookingNumber.map { !it.isNullOrBlank() })
        )
        bindText(textXbookBookingHqAddress, bookingTexts.hqAddress)
        bindText(textXbookBookingNumber, viewModel.bookingNumber)
        bindText(textStart, bookingTexts.startName)
        bindText(textTarget, bookingTexts.destinationName)
        bindText(textXbookBookingOptions, bookingTexts.passengersAndVehicleTypes)
        bindText(textXbookBookingMessage, bookingTexts.message)
        // The message and its header share one combined LiveData, so they always appear and
        // disappear together.
        val showMessage = bookingTexts.hasMessage.and(viewModel.showDetails)
        bindVisibility(textXbookBookingMessage, showMessage)
        bindVisibility(textXbookMessageHeader, showMessage)

        // Swipe, the error retry button and the menu action all end in viewModel.refresh().
        swipeRefreshLayout.setOnRefreshListener {
            viewModel.refresh()
        }
        buttonErrorRetry.setOnClickListener {
            viewModel.refresh()
        }
        buttonCancelBooking.setOnClickListener {
            viewModel.cancelBooking()
        }
        // Only a true result refreshes the booking; a false result leaves the screen as it is.
        viewModel.cancellationResult.observeEvent(viewLifecycleOwner) { cancelled ->
            if (cancelled) {
                viewModel.refresh()
            }
        }
        buttonShowOnMap.setOnClickListener {
            viewModel.showOnMap()
        }

        // Assigned only after all bindings are set up, so bookingView must not be read before
        // createContentView has returned.
        bookingView = view
        return view
    }

    /**
     * Lets the base class start a refresh through the same view model path as the on-screen
     * controls.
     */
    override fun refresh() {
        viewModel.refresh()
    }

    /**
     * A null string and a string that parseIsoDateToMillis cannot parse both yield empty text
     * rather than an error. A parsed value is formatted into the haf_xbook_booking_datetime
     * resource, using one date part and one time part from DateTimeExt.
     */
    private fun setBookingDateText(view: TextView, s: String?) {
        view.text = if (s == null) {
            ""
        } else {
            val bookingDate = JsonUtil.parseIsoDateToMillis(s)
                ?.millisToZonedDateTime()
            if (bookingDate != null) {
                view.context.getString(
                    SpfR.string.haf_xbook_booking_datetime,
                    DateTimeExt.getDateString(
                        bookingDate,
                        view.context,
                        null,
                        true,
                        false
                    ),
                    DateTimeExt.getTimeString(bookingDate, view.context)
                )
            } else {
                ""
            }
        }
    }

    /**
     * lateinit view reference; it is set at the end of createContentView and throws if read
     * earlier.
     */
    lateinit var bookingView: View
}
