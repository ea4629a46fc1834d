package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.viewModels
import de.talnolor.spf.R
import de.talnolor.tariff.WebviewTariffEntryView
import de.talnolor.ticketing.Ticket

/**
 * The tab of the tickets screen that lists the stored tickets, expired ones first, each as a
 * [WebviewTariffEntryView]; a loaded ticket's button shows it in a [TicketWebFragment].
 */
class TicketOverviewScreen : BaseFragment() {
    val viewModel: TicketOverviewViewModel by viewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val list = ListView(inflater.context)
        val empty = TextView(inflater.context).apply { setText(R.string.haf_ticket_list_empty) }
        list.emptyView = empty
        return FrameLayout(inflater.context).apply { addView(list); addView(empty) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val list = (view as ViewGroup).getChildAt(0) as ListView
        viewModel.tickets.observe(viewLifecycleOwner) { tickets ->
            list.adapter = object : ArrayAdapter<Ticket>(view.context, 0, tickets) {
                override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                    val ticket = getItem(position)!!
                    val row = convertView as? WebviewTariffEntryView ?: WebviewTariffEntryView(context, null)
                    row.setWebviewTicket(ticket)
                    // The row shows its button as "display" only for a loaded ticket that is not expired.
                    row.buyButton?.setOnClickListener { if (ticket.status == Ticket.State.LOADED) showTicket(ticket) }
                    return row
                }
            }
        }
        viewModel.refresh()
    }

    /** Opens the ticket's page, handing [TicketWebFragment] the ticket in its arguments, under the key it reads. */
    fun showTicket(ticket: Ticket) {
        val screen = TicketWebFragment()
        screen.arguments = Bundle().apply { putParcelable("de.talnolor.ticketing.web.TicketScreen.EXTRA_TICKET", ticket) }
        TalnolorUtils.getNavigationHost(this).navigate(screen, null, 7)
    }
}
