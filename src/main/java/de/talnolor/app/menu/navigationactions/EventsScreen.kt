package de.talnolor.app.menu.navigationactions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import de.talnolor.spf.R
import de.talnolor.utils.StringUtils
import talnolor.BaseFragment
import talnolor.EventDetailsFragment
import talnolor.EventSearchItem
import talnolor.NavigationActivity
import talnolor.searchEvents

/**
 * The events from today on (timetable server's event search) with their time and place; the
 * category buttons show one category or all. A tap opens an event's details. One screen serves
 * the drawer entry ([INSTANCE]).
 */
class EventsScreen : BaseFragment() {
    /** The shown category; null for all. */
    private var category: String? = null
    private var categories: List<String> = emptyList()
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

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        setTitle(getString(R.string.haf_nav_title_events))
        val view = inflater.inflate(R.layout.haf_screen_events, container, false)
        view.findViewById<View>(R.id.events_categories).visibility = if (categoryPickerShown) View.VISIBLE else View.GONE
        emptyView = view.findViewById(R.id.events_text_empty)
        listContainer = view.findViewById(R.id.events_list)
        load(view)
        return view
    }

    /** Loads the events again and shows them. */
    fun updateList() {
        view?.let { load(it) }
    }

    private fun load(view: View) {
        loaded = false
        val context = view.context
        Thread {
            val events = runCatching { searchEvents(context, listOfNotNull(category)) }.getOrDefault(emptyList())
            // The categories are those of all events, read while no category is chosen.
            if (category == null) categories = events.mapNotNull { it.groupId }.distinct()
            view.post {
                if (isAdded) {
                    show(view, events)
                    loaded = true
                }
            }
        }.start()
    }

    private fun show(view: View, events: List<EventSearchItem>) {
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
        val list = view.findViewById<LinearLayout>(R.id.events_list)
        list.removeAllViews()
        view.findViewById<View>(R.id.events_text_empty).visibility = if (events.isEmpty()) View.VISIBLE else View.GONE
        for (event in events) {
            val row = layoutInflater.inflate(R.layout.haf_view_settings_text, list, false)
            row.findViewById<TextView>(R.id.settings_item_title).text = event.name
            row.findViewById<TextView>(R.id.settings_item_text).text = StringUtils.getNiceDate(view.context, event.getTime()) + " " +
                StringUtils.getNiceTime(view.context, event.getTime()) + ", " + event.location?.name
            row.setOnClickListener {
                (requireActivity() as NavigationActivity).menuDelegate.showScreen(EventDetailsFragment().also { it.event = event }, null, 7)
            }
            list.addView(row)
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
