package de.talnolor.app.menu.navigationactions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import de.talnolor.spf.R
import de.talnolor.ui.view.CustomListView
import de.talnolor.utils.StringUtils
import talnolor.ApplyFunction
import talnolor.BaseFragment
import talnolor.CustomListAdapter
import talnolor.EventSearchItem
import talnolor.FragmentListListener
import talnolor.LoadingListViewModel
import talnolor.searchEvents

/**
 * The events from today on (timetable server's event search) with their time and place; the
 * category buttons show one category or all. A tap on a row opens its event's details
 * (FragmentListListener); a loaded empty list shows the empty hint (ApplyFunction). One screen
 * serves the drawer entry ([INSTANCE]).
 */
class EventsScreen : BaseFragment() {
    /** The shown category; null for all. */
    private var category: String? = null
    private var categories: List<String> = emptyList()
    /** The number of loads started; only the newest one shows its result. */
    private var loadCount = 0
    /** Whether the category buttons are shown. */
    var categoryPickerShown = true
        private set
    /** The hint shown when no event is found, and the list of events; null while there is no view. */
    var emptyView: View? = null
    var listContainer: View? = null
    /** A fragment shown in the list's place (e.g. an event's details), null when none is. */
    var listFragment: androidx.fragment.app.Fragment? = null
    /** The shown list is loaded; false while a load runs. */
    var loaded = false
    /** The shown events and whether a load runs. */
    val eventList = LoadingListViewModel()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        setTitle(getString(R.string.haf_nav_title_events))
        // turned: the picked category and those to pick (read with none picked) as they were
        savedInstanceState?.let { category = it.getString("category"); categories = it.getStringArrayList("categories").orEmpty() }
        val view = inflater.inflate(R.layout.haf_screen_events, container, false)
        view.findViewById<View>(R.id.events_categories).visibility = if (categoryPickerShown) View.VISIBLE else View.GONE
        emptyView = view.findViewById(R.id.events_text_empty)
        val list = view.findViewById<CustomListView>(R.id.events_list)
        listContainer = list
        list.setAdapter(EventListAdapter())
        list.setOnItemClickListener(FragmentListListener(this))
        val emptyHint = ApplyFunction(0, eventList)
        eventList.loading.observe(viewLifecycleOwner) { loading ->
            emptyView?.visibility = if (emptyHint.apply(loading) == true) View.VISIBLE else View.GONE
        }
        load(view)
        return view
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("category", category)
        outState.putStringArrayList("categories", ArrayList(categories))
    }

    /** Loads the events again and shows them. */
    fun updateList() {
        view?.let { load(it) }
    }

    private fun load(view: View) {
        loaded = false
        eventList.loading.value = true
        val context = view.context
        val picked = category
        val requested = ++loadCount
        Thread {
            val events = runCatching { searchEvents(context, listOfNotNull(picked)) }.getOrDefault(emptyList())
            view.post {
                if (isAdded && requested == loadCount) {
                    // The categories are those of all events, read while no category is chosen.
                    if (picked == null) categories = events.mapNotNull { it.groupId }.distinct()
                    showCategories(view)
                    eventList.items.value = events
                    (view.findViewById<CustomListView>(R.id.events_list).getAdapter())?.notifyDataChanged()
                    eventList.loading.value = false
                    loaded = true
                }
            }
        }.start()
    }

    private fun showCategories(view: View) {
        val buttons = view.findViewById<LinearLayout>(R.id.events_categories)
        buttons.removeAllViews()
        for (c in listOf(null) + categories) {
            buttons.addView(Button(view.context).apply {
                text = c ?: getString(R.string.haf_events_all)
                isEnabled = c != category
                setOnClickListener {
                    category = c
                    load(view)
                }
            })
        }
    }

    /** The rows of the loaded events: name, then date, time and place; each row carries its event. */
    private inner class EventListAdapter : CustomListAdapter() {
        private fun events(): List<*> = eventList.items.value.orEmpty()

        /** No hint in the list: the screen's own empty hint shows instead. */
        override fun createEmptyView(listView: CustomListView): View? = null

        override fun getItemCount(): Int = events().size

        override fun getItemView(listView: CustomListView, position: Int): View {
            val event = events()[position] as EventSearchItem
            val row = layoutInflater.inflate(R.layout.haf_view_settings_text, listView, false)
            row.findViewById<TextView>(R.id.settings_item_title).text = event.name
            row.findViewById<TextView>(R.id.settings_item_text).text = StringUtils.getNiceDate(listView.context, event.getTime()) + " " +
                StringUtils.getNiceTime(listView.context, event.getTime()) + (event.location?.name?.let { ", $it" } ?: "")
            row.tag = event
            return row
        }
    }

    /** The view model of the events' map (the screen's map of event places). */
    fun mapViewModel(): de.talnolor.map.viewmodel.MapViewModel {
        // Without arguments the map takes the default map configuration.
        if (arguments == null) arguments = Bundle()
        return de.talnolor.map.viewmodel.MapViewModel.forScreen(requireActivity(), this)
    }

    /** Shows or hides the category buttons. */
    fun showCategoryPicker(show: Boolean) {
        categoryPickerShown = show
        view?.findViewById<View>(R.id.events_categories)?.visibility = if (show) View.VISIBLE else View.GONE
    }

    companion object {
        @JvmField
        val INSTANCE = EventsScreen()
    }
}
