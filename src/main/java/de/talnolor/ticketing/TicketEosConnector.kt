package de.talnolor.ticketing

import android.app.Activity

/**
 * The app's side of the EOS ticket shop SDK (products, purchases, bought tickets). The app finds an
 * implementation through MapUtils.getService; without the SDK there is none and nothing is bought.
 */
interface TicketEosConnector {
    /** The bought tickets that are valid now. */
    suspend fun getValidTicketsList(activity: Activity): List<Ticket>

    fun showPurchasedTicket(activity: Activity, ticket: Ticket)

    fun showTicketsScreen(activity: Activity, tab: Int)

    fun showTicketListScreen(activity: Activity, expired: Boolean)

    /** Opens the shop at a product to buy it. */
    fun showProduct(activity: Activity, product: talnolor.ProductWrapper, fromTicketList: Boolean)
}
