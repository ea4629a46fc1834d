/*
 * Renders a ticket as a tariff entry by mapping its validity times, state, price and IDs onto the
 * inherited name, description, price and button views, plus three views of its own. The status
 * label and colour, the action button, the progress bar and the ticket ID each follow the ticket
 * state, and expiry takes precedence over the status field. The visible texts are also
 * concatenated into the view's content description.
 */
package de.talnolor.tariff

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import de.talnolor.spf.R
import de.talnolor.ticketing.Ticket
import de.talnolor.utils.ViewUtils
import de.talnolor.utils.extension.DateFormatType
import de.talnolor.utils.extension.getDateString
import de.talnolor.utils.extension.getTimeString
import de.talnolor.utils.millisToZonedDateTime
import java.time.ZonedDateTime

class WebviewTariffEntryView constructor(
    context: Context,
    attrs: AttributeSet?
) : TariffEntryView(context, attrs) {
    private val statusView by lazy { findViewById<TextView>(de.talnolor.android.R.id.text_tariff_status) }
    private val ticketIdView by lazy { findViewById<TextView>(de.talnolor.android.R.id.text_ticket_id) }
    private val progressView by lazy { findViewById<ProgressBar>(de.talnolor.android.R.id.progress_ticket_loading) }

    fun setWebviewTicket(ticket: Ticket) {
        // Both timestamps are converted up front even when they are zero, but they only reach the
        // description when greater than 0.
        val validFrom: ZonedDateTime = ticket.validFrom.millisToZonedDateTime()
        val validUntil: ZonedDateTime = ticket.validUntil.millisToZonedDateTime()
        val contentDescription = StringBuilder()

        // name
        ticket.name?.takeIf { childCount != 0 }?.let {
            ViewUtils.setTextAndVisible(nameView, it, true)
            contentDescription.append(it)
        }
        // description
        val description = if (ticket.validFrom > 0 && ticket.validUntil > 0) {
            context.getString(
                R.string.haf_ticket_valid_from,
                validFrom.getDateString(context, DateFormatType.SHORT_NODAY, true),
                validFrom.getTimeString(context),
                validUntil.getDateString(context, DateFormatType.SHORT_NODAY, true),
                validUntil.getTimeString(context)
            )
        } else if (ticket.validFrom > 0) {
            context.getString(
                R.string.haf_ticket_valid_on,
                validFrom.getDateString(context, DateFormatType.SHORT_NODAY, true)
            )
        } else {
            null
        }
        ViewUtils.setTextAndVisible(descriptionView, description, description != null)
        description?.let { contentDescription.append(it) }
        // status tag
        val statusText = when {
            (ticket.isExpired) -> context.getString(R.string.haf_ticket_state_expired)
            (ticket.status == Ticket.State.FAILED) -> context.getString(R.string.haf_ticket_state_error)
            (ticket.status == Ticket.State.LOADING) -> context.getString(R.string.haf_ticket_state_loading)
            (ticket.status == Ticket.State.LOADED) -> context.getString(R.string.haf_ticket_state_valid)
            else -> null
        }?.takeIf { childCount != 0 }
        // Branch order decides the label: an expired ticket reads as expired even when its status
        // is LOADED. A state matching no branch leaves the previous text in place, because the
        // text is only set when non-null.
        statusText?.let {
            statusView?.text = it
            contentDescription.append(it)
        }
        // LOADING falls through to the dark text colour, the same colour used for an expired
        // ticket.
        val statusColor = when {
            (ticket.isExpired) -> context.getColor(R.color.haf_text_dark)
            (ticket.status == Ticket.State.FAILED) -> context.getColor(R.color.haf_red)
            (ticket.status == Ticket.State.LOADED) -> context.getColor(R.color.haf_green)
            else -> context.getColor(R.color.haf_text_dark)
        }
        (ResourcesCompat.getDrawable(
            context.resources,
            de.talnolor.android.R.drawable.haf_bg_ticket_status,
            null
        ) as GradientDrawable?)?.let {
            // The stroke of the status background takes the status colour, so the border matches
            // the text.
            it.setStroke(
                context.resources.getDimensionPixelSize(R.dimen.haf_tariff_stroke_ticket_status),
                statusColor
            )
            statusView?.background = it
        }
        statusView?.setTextColor(statusColor)
        // The status view is made visible even when no status text was set.
        ViewUtils.setVisible(statusView, true)

        // price
        ticket.price?.takeIf { childCount != 0 }?.let {
            ViewUtils.setTextAndVisible(priceView, it, true)
            contentDescription.append(it)
        }

        // action button
        val buttonText = when {
            (ticket.isExpired) -> null
            (ticket.status == Ticket.State.FAILED) -> context.getString(R.string.haf_ticket_buttontext_reload)
            (ticket.status == Ticket.State.LOADED) -> context.getString(R.string.haf_ticket_buttontext_display)
            else -> null
        }
        // An expired ticket gets no button, FAILED offers a reload and LOADED a display action.
        // Any other state hides the button.
        ViewUtils.setTextAndVisible(buyButton, buttonText, buttonText != null)
        // progress
        ViewUtils.setVisible(progressView, ticket.status == Ticket.State.LOADING)

        // ticket id
        val showTicketId = ticket.isExpired && ticket.status != Ticket.State.LOADING
        // The ticket ID is shown only for expired tickets that are not loading. The booking ID is
        // preferred, and the ticket id is used when the booking ID is null or empty.
        ViewUtils.setTextAndVisible(
            ticketIdView,
            ticket.bookingId.takeIf { !it.isNullOrEmpty() } ?: ticket.id,
            showTicketId
        )

        this.setupMessageLists()

        // Parts are appended without separators, in the order name, description, status, price.
        this.contentDescription = contentDescription.toString()
    }
}
