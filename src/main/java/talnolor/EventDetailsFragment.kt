package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import de.talnolor.spf.R
import de.talnolor.utils.AppUtils
import de.talnolor.utils.StringUtils

/** One event: name, category, date and time, place and a link to its web page; a trip there and its map. */
class EventDetailsFragment : BaseFragment() {
    lateinit var event: EventInfo

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        kept(if (this::event.isInitialized) event else null)?.let { event = it }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        setTitle(event.name)
        val view = inflater.inflate(R.layout.haf_screen_event_details, container, false)
        val context = inflater.context
        view.findViewById<TextView>(R.id.event_name).text = event.name
        view.findViewById<TextView>(R.id.event_category).text = event.groupId
        view.findViewById<TextView>(R.id.event_time).text = StringUtils.getNiceDate(context, event.getTime()) + " " + StringUtils.getNiceTime(context, event.getTime())
        view.findViewById<TextView>(R.id.event_location).text = event.location?.name
        view.findViewById<View>(R.id.event_web).apply {
            visibility = if (event.url2 == null) View.GONE else View.VISIBLE
            setOnClickListener { AppUtils.viewUrl(context, event.url2) }
        }
        // A trip to the event, arriving when it starts (ClickActionListener kind 3); its place on the map (ClickDispatcher kind 1).
        view.findViewById<View>(R.id.event_plan_trip).apply {
            visibility = if (event.location == null) View.GONE else View.VISIBLE
            setOnClickListener(ClickActionListener(3, this@EventDetailsFragment))
        }
        view.findViewById<View>(R.id.event_map).apply {
            visibility = if (event.location == null) View.GONE else View.VISIBLE
            setOnClickListener(ClickDispatcher(1, this@EventDetailsFragment))
        }
        return view
    }
}

/** The event details under the name its plan-a-trip button uses. */
typealias TripFragment = EventDetailsFragment

/** The events overview with its category picker. */
typealias EventOverviewFragment = de.talnolor.app.menu.navigationactions.EventsScreen

/** The events screen under the name the dispatchers use for its list and map. */
typealias EventsFragment = de.talnolor.app.menu.navigationactions.EventsScreen

/** The events screen under the name its list's row listener (FragmentListListener) uses. */
typealias EventsListFragment = de.talnolor.app.menu.navigationactions.EventsScreen
