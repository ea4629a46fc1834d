package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import de.talnolor.hci.model.HCIServiceError
import de.talnolor.ui.view.CustomListView
import de.talnolor.ui.view.LocationView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The board of a station: the departures (or, for an arrival request, arrivals) from the request's time on (now
 * when it has none), as the timetable server computes them (StationBoard). Above them the station's header
 * ([StationHeaderViewModel]): its name and, when it carries messages, those as details. A tapped journey opens
 * its details.
 */
class StationTableOverviewScreen : BaseFragment() {
    lateinit var request: StationTableRequestParams
    /** The board's journeys and their rows as shown: time, line and destination (origin for arrivals). */
    val journeys = ArrayList<StationBoardJourney>()
    val rows = ArrayList<String>()
    /**
     * The list's items in order: each journey's row ([rows]) and, before a journey on another day than the one above
     * it (the first: than the request's), that day's date row ([StationDateItem]); [itemJourneys] the journey of each.
     */
    val items = ArrayList<Any>()
    private val itemJourneys = ArrayList<StationBoardJourney?>()
    private var adapter: BaseAdapter? = null
    /** The station's header; null until the view is created. */
    var header: LocationView? = null
    /** The board's paging; null until the view is created. */
    var viewModel: BoardViewModel? = null
    /** Set once the user asked for more journeys. */
    var moreRequested = false
    /** Loads the board again; its journeys come only from the server, so every search mode loads them from there. */
    val searchHandler: SearchHandler? = SearchHandler { load() }

    /** Searches the board in a [de.talnolor.data.TalnolorDataTypes.SearchMode]. */
    fun interface SearchHandler {
        fun search(mode: de.talnolor.data.TalnolorDataTypes.SearchMode)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The station's info screen: its lines, map and tariffs (the station screen's INFO tab).
        addSimpleMenuAction(de.talnolor.spf.R.string.haf_title_location_info, 0) {
            request.location?.let { LocationScreenLambda(TalnolorUtils.getNavigationHost(this)).invoke(it) }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        request = RequestParams.parse(requireArguments().getString(ARG_REQUEST)) as StationTableRequestParams
        setTitle(request.location?.name)
        adapter = ItemAdapter()
        viewModel = BoardViewModel(this)
        load()
        return ListView(requireContext()).also { list ->
            request.location?.let { list.addHeaderView(createHeader(it), null, false) }
            // The board's more button loads another page (ClickDispatcher kind 5).
            list.addFooterView(android.widget.Button(requireContext()).apply {
                setText(de.talnolor.spf.R.string.haf_board_more)
                setOnClickListener(ClickDispatcher(5, this@StationTableOverviewScreen))
            })
            list.adapter = adapter
            // A tapped journey opens its details, which load its stops.
            list.setOnItemClickListener { _, _, position, _ ->
                itemJourneys.getOrNull(position - list.headerViewsCount)?.let { Navigation.of(this).showScreen(JourneyDetailsScreen.newInstance(it, null), 7) }
            }
        }
    }

    private fun createHeader(location: de.talnolor.data.Location): View {
        val model = StationHeaderViewModel(requireContext(), location)
        val box = LinearLayout(requireContext()).apply { orientation = LinearLayout.VERTICAL }
        header = LocationView(requireContext()).also { it.setViewModel(model); box.addView(it) }
        (model.getDetailAccessory() as? CustomListAdapter)?.let { details -> box.addView(CustomListView(requireContext()).apply { setAdapter(details) }) }
        return box
    }

    private fun load() {
        val requests = RequestContexts.fromContext(requireContext()).requests
        Thread {
            val found = fetch(requests, PAGE) ?: return@Thread
            // a board left before its journeys arrive shows none
            activity?.runOnUiThread { if (isAdded) show(found) }
        }.start()
    }

    /** The first [count] journeys of the board, from the server (call off the main thread); null when it can't be reached. */
    fun fetch(requests: HciRequestBuilder, count: Int): List<StationBoardJourney>? {
        val request = request
        val result = try {
            requests.execute(requests.createStationBoardRequest(request.location!!, request.time ?: DateTime(), request.departureMode, count, request.direction))
        } catch (e: java.io.IOException) {
            return null
        }
        // A station the server does not know gives an empty board.
        return if (result.svcResL[0].err.let { it != null && it != HCIServiceError.OK }) emptyList()
        else StationBoardJourney.stationBoard(result).jnyL.indices.map { StationBoardJourney(result, it, request.departureMode) }
    }

    fun show(found: List<StationBoardJourney>) {
        journeys.clear()
        journeys.addAll(found)
        rows.clear()
        found.mapTo(rows) { row(it) }
        items.clear()
        itemJourneys.clear()
        var day = (request.time ?: DateTime()).toInt()
        for ((i, journey) in found.withIndex()) {
            val date = date(journey)
            if (date != null && date.toInt() != day) {
                day = date.toInt()
                items.add(StationDateItem(ContextProvider(requireContext()), date))
                itemJourneys.add(null)
            }
            items.add(rows[i])
            itemJourneys.add(journey)
        }
        adapter?.notifyDataSetChanged()
    }

    /** When [journey] is at the station: its day's date at its time there (the minutes count from its operating day). */
    private fun date(journey: StationBoardJourney): DateTime? {
        val stop = journey.stopSequence
        return journey.departureDate?.withTime(if (journey.isDeparture) stop.departureTime else stop.arrivalTime)
    }

    /** The journeys' rows and the date rows between their days. */
    private inner class ItemAdapter : BaseAdapter() {
        override fun getCount() = items.size
        override fun getItem(position: Int) = items[position]
        override fun getItemId(position: Int) = position.toLong()
        override fun getViewTypeCount() = 2
        override fun getItemViewType(position: Int) = if (items[position] is StationDateItem) 1 else 0
        override fun isEnabled(position: Int) = items[position] !is StationDateItem

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val item = items[position]
            val layout = if (item is StationDateItem) item.count else android.R.layout.simple_list_item_1
            val view = (convertView ?: LayoutInflater.from(parent.context).inflate(layout, parent, false)) as TextView
            view.text = if (item is StationDateItem) item.normalDate else item as String
            return view
        }
    }

    private fun row(journey: StationBoardJourney): String {
        val stop = journey.stopSequence
        val minutes = if (journey.isDeparture) stop.departureTime else stop.arrivalTime
        val row = String.format("%02d:%02d  %s  %s", minutes / 60 % 24, minutes % 60, journey.product.name, journey.destination ?: journey.origin)
        // A run the server flags cancelled (StationBoardJourney's problem state) says so.
        return if (journey.problemState == de.talnolor.data.TalnolorDataTypes.ProblemState.CANCEL) row + "  " + getString(de.talnolor.spf.R.string.haf_board_cancelled) else row
    }

    companion object {
        const val ARG_REQUEST = "StationTable.request"
        const val PAGE = 20

        /**
         * The arguments of the board of [location] from [time] on (null: now), as a map flyout shows
         * it; the board here has one form, so the flyout, countdown, grouping and offline flags
         * change nothing.
         */
        @JvmStatic
        fun createArguments(inFlyout: Boolean, location: de.talnolor.data.Location, time: DateTime?, countdown: Boolean, grouped: Boolean, offline: Boolean): Bundle =
            Bundle().apply { putString(ARG_REQUEST, StationTableRequestParams(location, time, false).serialize(0)) }
    }
}

typealias StationBoardFragment = StationTableOverviewScreen

/** The board's results: its journeys. */
typealias StationBoardResultsFragment = StationTableOverviewScreen

enum class LoadingState { IDLE, LOADING, DONE }

/** Paging of a station board: [loadMore] loads the board again with one more page of journeys. */
class BoardViewModel(private val screen: StationTableOverviewScreen) {
    val loadingState = MutableLiveData(LoadingState.IDLE)
    val scope = screen.lifecycleScope
    private var count = StationTableOverviewScreen.PAGE

    suspend fun loadMore() {
        count += StationTableOverviewScreen.PAGE
        val requests = RequestContexts.fromContext(screen.requireContext()).requests
        // A server that can't be reached leaves the board as it is, the next more asks for the same page again.
        val found = withContext(Dispatchers.IO) { screen.fetch(requests, count) }
        if (found != null) screen.show(found) else count -= StationTableOverviewScreen.PAGE
        loadingState.value = LoadingState.DONE
    }
}

/** Creates the result screens of requests. */
object ScreenFactory {
    /** The board for [request]; the other arguments (a connection, combined view, offline board) are not used here. */
    @JvmStatic
    fun createStationTableScreen(connection: Any?, request: StationTableRequestParams, combined: Boolean, offline: Boolean): BaseFragment =
        StationTableOverviewScreen().apply { arguments = Bundle().apply { putString(StationTableOverviewScreen.ARG_REQUEST, request.serialize(0)) } }
}

/** The board under the name the map flyout uses. */
typealias StationTableFragment = StationTableOverviewScreen
