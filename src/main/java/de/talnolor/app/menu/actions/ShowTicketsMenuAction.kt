/*
 * Menu entry that opens the user's tickets through a ticket service looked up once and shared by
 * all instances. On execute it starts a coroutine in the activity's lifecycle scope and fetches
 * the valid tickets from the connector. It then opens either that one ticket or the tickets
 * screen, and falls back to the ticket list screen when the tickets screen call throws.
 */
package de.talnolor.app.menu.actions

import de.talnolor.spf.R
import de.talnolor.ticketing.TicketEosConnector
import androidx.lifecycle.lifecycleScope
import talnolor.TalnolorActivity
import talnolor.MapUtils
import talnolor.MenuAction
import kotlinx.coroutines.launch

class ShowTicketsMenuAction(val activity: TalnolorActivity) : MenuAction(R.string.haf_action_tickets) {

    companion object {
        @JvmField
        val ticketConnector: TicketEosConnector? = MapUtils.getService(TicketEosConnector::class.java) as TicketEosConnector?
    }

    init {
        titleResId = R.string.haf_action_tickets
        iconResId = de.talnolor.android.R.drawable.haf_action_ticket_valid
    }

    override fun execute() {
        // lifecycleScope cancels this coroutine when the activity's lifecycle is destroyed, so a
        // closed activity never receives a ticket screen.
        activity.lifecycleScope.launch {
            val connector = ticketConnector ?: return@launch
            val validTickets = connector.getValidTicketsList(activity)
            // A single valid ticket is opened directly, otherwise the ticket overview is shown
            if (validTickets.size == 1) {
                connector.showPurchasedTicket(activity, validTickets[0])
            } else {
                // Zero tickets take this branch as well as several. If the tickets screen throws,
                // the error is printed and the plain list screen opens instead, with false as its
                // flag.
                try {
                    connector.showTicketsScreen(activity, 5)
                } catch (e: Exception) {
                    e.printStackTrace()
                    connector.showTicketListScreen(activity, false)
                }
            }
        }
    }

    override val tooltipKey: String
        get() = activity.getString(de.talnolor.android.R.string.haf_tooltip_ticketbutton_key)

    override val itemId: Int
        get() = R.id.tickets_menu_item

    override val priority: Int
        get() = 0

}
