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

/** The tab of the tickets screen that lists the stored tickets, expired ones first. */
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
            list.adapter = ArrayAdapter(view.context, android.R.layout.simple_list_item_1, tickets.map { it.name ?: it.id })
        }
        viewModel.refresh()
    }
}
