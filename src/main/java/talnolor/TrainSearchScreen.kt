package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import de.talnolor.app.dataflow.FragmentResultManager
import de.talnolor.data.MatchingJourney
import de.talnolor.spf.R
import de.talnolor.utils.ErrorMessageFormatter
import de.talnolor.utils.StringUtils
import de.talnolor.utils.getLocation
import de.talnolor.utils.putLocation
import de.talnolor.utils.livedata.observeEvent

/**
 * The train search: the journeys of a train by its name or number (e.g. "U1") on a day from a time on and, when a
 * station is chosen, calling there ([MatchingJourneyViewModel], JourneyMatch). A tapped journey opens its details;
 * a search that finds just one opens them right away unless TRAINSEARCH_INSTANT_DETAILS is off.
 */
class TrainSearchScreen : BaseFragment() {
    val request = TrainSearchRequest()
    lateinit var viewModel: MatchingJourneyViewModel
    lateinit var nameInput: EditText
    lateinit var stationButton: TextView
    lateinit var dateButton: TextView
    lateinit var messageText: TextView
    /** The journeys listed, in list order. */
    val journeys = ArrayList<MatchingJourney>()
    private var adapter: ArrayAdapter<String>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.haf_nav_title_trainsearch)
        // the request kept in the screen's state: restored in a recreated activity (a turn), it is shown and listed as before
        savedInstanceState?.let {
            request.name = it.getString("TrainSearch.name", "")
            request.location = it.getLocation("TrainSearch.location")
            request.date = DateTime.parse(it.getString("TrainSearch.date")!!)
        }
        viewModel = TalnolorUtils.createViewModelProviderFactory(this).get(MatchingJourneyViewModel::class.java)
        // The station chosen in the location search (DispatchingClickListener kind 14 opens it under this key).
        FragmentResultManager.setFragmentResultListener("trainsearchRequest", this) { _, result ->
            request.location = result.getLocation("LocationSearch.ResultLocation")
            if (view != null) stationButton.text = request.location?.name
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("TrainSearch.name", request.name)
        outState.putLocation("TrainSearch.location", request.location)
        outState.putString("TrainSearch.date", request.date.format(true))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        // Back from a train's details (the screen shown anew, its view model a new one) it lists the trains found still.
        adapter = ArrayAdapter(context, android.R.layout.simple_list_item_1, journeys.mapTo(ArrayList()) { row(it) })
        nameInput = EditText(context).apply {
            setHint(R.string.haf_trainsearch_hint_name)
            setText(request.name)
            imeOptions = EditorInfo.IME_ACTION_SEARCH
            isSingleLine = true
            setOnEditorActionListener { _, _, _ -> search(); true }
        }
        stationButton = TextView(context).apply {
            setHint(R.string.haf_trainsearch_hint_stop)
            text = request.location?.name
            setOnClickListener(DispatchingClickListener(14, this@TrainSearchScreen))
        }
        dateButton = TextView(context).apply {
            fun dateText() = StringUtils.getNiceDate(context, request.date) + ", " + StringUtils.getNiceTime(context, request.date)
            text = dateText()
            setOnClickListener {
                DateTimePickerDialog(context, { date, _ ->
                    request.date = date ?: DateTime()
                    text = dateText()
                }, request.date, false).show()
            }
        }
        messageText = TextView(context)
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(nameInput)
            addView(stationButton)
            addView(dateButton)
            addView(Button(context).apply {
                setText(R.string.haf_trainsearch_search)
                setOnClickListener { search() }
            })
            addView(messageText)
            addView(ListView(context).apply {
                adapter = this@TrainSearchScreen.adapter
                setOnItemClickListener { _, _, position, _ -> showDetails(journeys[position], false) }
            })
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.journeysResultLive.observe(viewLifecycleOwner) { show(it) }
        viewModel.selectedJourneyEventLive.observeEvent(viewLifecycleOwner, UiChangeObserver(9, this))
    }

    /** Searches the journeys of the train named in the input; an empty input searches nothing. */
    fun search() {
        request.name = nameInput.text.toString().trim()
        if (request.name.isNotEmpty()) viewModel.search(request)
    }

    private fun show(result: LoadResult<List<MatchingJourney>>) {
        journeys.clear()
        if (result is LoadResult.Success) journeys.addAll(result.data)
        adapter?.run {
            clear()
            addAll(journeys.map { row(it) })
        }
        messageText.text = when {
            result is LoadResult.Error -> ErrorMessageFormatter.formatErrorForOutput(context, result.error)
            journeys.isEmpty() -> getString(R.string.haf_trainsearch_no_results)
            else -> null
        }
    }

    /** Time at the station searched (else at the first stop), line, and where it runs from and to. */
    private fun row(journey: MatchingJourney): String {
        val stops = (0 until journey.allStops.stopCount).map(journey.allStops::getStop)
        val stop = stops.firstOrNull { it.location.name == request.location?.name } ?: stops[0]
        val minutes = if (stop.departureTime >= 0) stop.departureTime else stop.arrivalTime
        return String.format("%02d:%02d  %s  %s \u2192 %s", minutes / 60 % 24, minutes % 60, journey.product.name, journey.origin, journey.destination)
    }

    /**
     * Opens the details of [journey] (with its stops as found); [instant]: opened because the search found just
     * this one, not by a tap.
     */
    fun showDetails(journey: MatchingJourney, instant: Boolean) {
        Navigation.of(this).showScreen(JourneyDetailsScreen.newInstance(journey, null), 7)
    }
}
