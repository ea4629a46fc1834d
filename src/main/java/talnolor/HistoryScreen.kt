package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import de.talnolor.data.history.History
import de.talnolor.data.history.SmartLocation
import de.talnolor.spf.R

/** The location history: a long click deletes a location; [historyViewModel] can put the last deleted one back. */
class HistoryScreen : BaseFragment() {
    val historyViewModel = HistoryViewModel()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        setTitle(R.string.haf_history)
        val list = ListView(requireContext())
        History.getLocationHistory().liveItems.observe(viewLifecycleOwner) { items ->
            list.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, items.map { it.data.title })
            list.setOnItemLongClickListener { _, _, position, _ -> historyViewModel.deleteItem(items[position].data); true }
        }
        return list
    }

    /** Deletes history locations and keeps the last deleted one until it is put back. */
    class HistoryViewModel {
        var deletedItem: SmartLocation? = null

        fun deleteItem(item: SmartLocation) {
            deletedItem = item
            History.getLocationHistory().remove(item)
        }

        /** Puts the last deleted location back into the history; without one nothing changes. */
        fun restoreDeletedItem() {
            deletedItem?.let { History.getLocationHistory().put(it) }
            deletedItem = null
        }
    }
}
