/*
 * Builds the ticket list for the overview: expired tickets first, then the rest, each part sorted
 * by validFrom unless the view model asks to keep the stored order. Each read of TicketStorage
 * loads it and copies its list while holding the storage lock, so filtering and sorting work on
 * snapshots.
 */
package talnolor

import de.talnolor.ticketing.Ticket
import de.talnolor.ticketing.web.TicketStorage
import java.util.ArrayList
import java.util.Comparator

internal class TicketListUpdater(private val viewModel: TicketOverviewViewModel) {
    // Supplies the expired tickets followed by the remaining ones
    fun updateTickets(): List<Ticket> {
        val storage = TicketStorage.getInstance()
        val tickets = synchronized(storage) {
            storage.ensureLoaded()
            ArrayList(storage.tickets)
        }

        val expired = ArrayList<Ticket>()
        for (ticket in tickets) {
            if (ticket.isExpired()) {
                expired.add(ticket)
            }
        }
        var expiredTickets: List<Ticket> = expired

        val currentStorage = TicketStorage.getInstance()
        val storageTickets = synchronized(currentStorage) {
            currentStorage.ensureLoaded()
            ArrayList(currentStorage.tickets)
        }

        // minus drops from the second snapshot every ticket equal to one in the expired list.
        var activeTickets = storageTickets.minus(expiredTickets)

        // E.g. expired validFrom 1 and 3 with active 5 and 2 gives 3, 1, 2, 5; both comparators
        // use !!, so a null ticket throws.
        if (!viewModel.keepOrder) {
            expiredTickets = expiredTickets.sortedWith(ValidFromDescendingComparator())
            activeTickets = activeTickets.sortedWith(ValidFromAscendingComparator())
        }

        return expiredTickets.plus(activeTickets)
    }

    private class ValidFromDescendingComparator : Comparator<Ticket?> {
        override fun compare(o1: Ticket?, o2: Ticket?): Int {
            return compareValues(o2!!.getValidFrom(), o1!!.getValidFrom());
        }
    }

    private class ValidFromAscendingComparator : Comparator<Ticket?> {
        override fun compare(o1: Ticket?, o2: Ticket?): Int {
            return compareValues(o1!!.getValidFrom(), o2!!.getValidFrom());
        }
    }
}
