package talnolor

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import de.talnolor.ticketing.Ticket
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** The tickets of the overview, in TicketListUpdater's order. */
class TicketOverviewViewModel : ViewModel() {
    /** Keeps the storage order instead of sorting by validity. */
    var keepOrder = false
    val tickets = MutableLiveData<List<Ticket>>(emptyList())

    fun refresh() {
        viewModelScope.launch { updateTickets(this@TicketOverviewViewModel) }
    }

    companion object {
        /** Reads the storage off the main thread and publishes the list. */
        @JvmStatic
        suspend fun updateTickets(viewModel: TicketOverviewViewModel): Any {
            val list = withContext(Dispatchers.IO) { TicketListUpdater(viewModel).updateTickets() }
            viewModel.tickets.value = list
            return Unit
        }
    }
}
