/*
 * Stand-in for the EOS ticket shop SDK behind de.talnolor.ticketing.TicketEosConnector (billing).
 * It sells nothing: no ticket is bought unless a test hands one to [bought] itself. It records
 * which of its screens the app asked for.
 */
package de.talnolor.stubs

import android.app.Activity
import de.talnolor.ticketing.Ticket
import de.talnolor.ticketing.TicketEosConnector

class EosTicketShop : TicketEosConnector {
    override suspend fun getValidTicketsList(activity: Activity): List<Ticket> = bought.filter { !it.isExpired() }

    override fun showPurchasedTicket(activity: Activity, ticket: Ticket) {
        shown.add("ticket:" + ticket.id)
    }

    override fun showTicketsScreen(activity: Activity, tab: Int) {
        shown.add("tickets:$tab")
    }

    override fun showTicketListScreen(activity: Activity, expired: Boolean) {
        shown.add("list")
    }

    /** The shop's product page; buying there needs the payment the stand-in never takes. */
    override fun showProduct(activity: Activity, product: talnolor.ProductWrapper, fromTicketList: Boolean) {
        shown.add("product:" + product.product)
    }

    companion object {
        /** Tickets bought so far: none unless a test adds one. */
        @JvmField
        val bought = ArrayList<Ticket>()

        /** The screens the app asked the shop to show, in order. */
        @JvmField
        val shown = ArrayList<String>()
    }
}
