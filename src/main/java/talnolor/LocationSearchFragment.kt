package talnolor

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.app.dataflow.FragmentResultManager
import de.talnolor.data.Location
import de.talnolor.data.history.History
import de.talnolor.data.history.SmartLocation
import de.talnolor.locationsearch.notice.LocationSearchNoticeView
import de.talnolor.ui.history.view.LocationHistoryItemView
import de.talnolor.utils.ContactPermissionUtils
import de.talnolor.utils.CurrentPositionResolver
import de.talnolor.utils.ErrorMessageFormatter
import de.talnolor.utils.putLocation

/** The location search under the name some screens use. */
typealias LocationSearchScreen = LocationSearchFragment

/**
 * Searches locations by the name typed (LocMatch, started by the keyboard's search action) and lists the
 * matches; a name that matches nothing is answered with the unknown-location message. The picked location goes
 * into the history and is set as result (under "LocationSearch.ResultLocation") for the key of the argument
 * "LocationSearch.LocationResult". Under the matches it lists the locations picked before (the location history,
 * newest first); a tapped one is picked the same way.
 */
class LocationSearchFragment : BaseFragment() {
    lateinit var searchInput: EditText
    lateinit var messageText: TextView

    /** The search text field, as the dispatchers name it. */
    val inputField: EditText get() = searchInput
    /** The matches shown, in list order. */
    val results = ArrayList<Location>()
    /** The rows: the special entries (current position, nearby ... as the configuration asks) while nothing is searched, then the matches. */
    private var adapter: LocationSearchAdapter? = null
    /** The rows of the location history. */
    val historyAdapter = HistoryListAdapter<SmartLocation>({ LocationHistoryItemView(it, null) }, HistoryLocationClickListener { select(it) })

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val options = arguments?.getSerializable("LocationSearch.Configuration") as LocationSearchConfiguration? ?: LocationSearchConfiguration()
        val rows = LocationSearchAdapter(context, options)
        rows.listener = CurrentPositionClickListener(this)
        ChangeDispatcher(19, rows).onChanged(LocationList())
        adapter = rows
        searchInput = EditText(context).apply {
            id = de.talnolor.spf.R.id.input_location_search
            // the search starts with the text the caller gives (e.g. the board's station)
            setText(options.initialName)
            hint = options.hint
            imeOptions = EditorInfo.IME_ACTION_SEARCH
            isSingleLine = true
            setOnEditorActionListener { _, _, _ -> search(); true }
        }
        messageText = TextView(context)
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(searchInput)
            addView(messageText)
            addView(ListView(context).apply {
                adapter = this@LocationSearchFragment.adapter
                setOnItemClickListener { list, row, position, _ ->
                    // a special entry's tap is ActionClickListener2 kind 1
                    when (val item = rows.getItem(position)) {
                        is LocationItem -> ActionClickListener2(1, rows.ItemClick(), ViaActionViewModel(context, item)).onClick(row ?: list)
                        else -> select(item as Location)
                    }
                }
            })
            if (options.showHistory) addView(RecyclerView(context).apply {
                layoutManager = LinearLayoutManager(context)
                adapter = historyAdapter
            })
            contactPermissionNotice()?.let { addView(it) }
        }
    }

    /**
     * The contact permission's notice (the texts CommonUtils.createNoticeData gives it): while reading the contacts
     * is not allowed and the user has not closed its information, its button tells more (DispatchingClickListener
     * kind 26); it shows in a LocationSearchNoticeView. Null: no notice.
     */
    private fun contactPermissionNotice(): View? {
        val context = requireContext()
        if (ContactPermissionUtils.hasUserClosedPermissionInfo() ||
            ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED
        ) return null
        val notice = LocationSearchNotice(
            NoticeType.CONTACT_PERMISSION, 0, de.talnolor.spf.R.string.haf_contact_permission_question,
            de.talnolor.spf.R.string.haf_contact_permission_learn_more, true
        ).apply { onActionButtonClickListener = DispatchingClickListener(26, this@LocationSearchFragment) }
        return LocationSearchNoticeView(context).apply { setNotice(notice) }
    }

    /** A location picked on the map ("choose on map", LocationPickerScreen) is taken as a tapped match is. */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        TalnolorLocationPicker(CoreUtils.getViewNavigation(this), this, PICKED_ON_MAP_KEY).setClickListener { location, _ -> select(location) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        History.getLocationHistory().liveItems.observe(viewLifecycleOwner) { historyAdapter.items = it }
    }

    /** A search answered is kept: restored in a recreated activity (a turn), the screen searches its text again. */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("LocationSearch.Searched", results.isNotEmpty() || messageText.text.isNotEmpty())
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        if (savedInstanceState?.getBoolean("LocationSearch.Searched") == true && searchInput.text.isNotEmpty()) search()
    }

    /** The search started from the search button, null: none yet. */
    var searchTask: SearchTask? = null

    /** The permissions a search asks for: none (the nearby search asks for the position itself). */
    fun getPermissionsRequest(): Array<String> = emptyArray()

    /** What a search runs with: the request context and the query of the input ([requestParams]). */
    class SearchContext(val requestContext: RequestContext, val requestParams: LocationSearchQuery)

    /** How a search's answer is taken: [nearby] lists the stations around the device position instead. */
    class ResultHandler(val context: Context, val searchContext: SearchContext, val nearby: Boolean)

    /** Whether the screen is set up for a search around the device position (the proximity search follows it). */
    var isInitialized = false

    /** Lists the stations around the device position (as [NearbyStations] finds them) in place of the matches. */
    fun startProximitySearch() {
        CurrentPositionResolver(requireActivity(), null, null, { location, _ ->
            NearbyStations.findAround(this, location) { found ->
                // the rows tell each station's distance from the device position
                adapter?.let { rows -> location?.geoPoint?.let { LocationUpdater(rows, it).run() } }
                Results().onLocationsFound(found)
            }
        }, 0).setShowWaitDialog(false).startOnNewThread()
    }

    /** The name search that runs, null: none started. */
    private var runningSearch: LocationSearchTask? = null

    fun search() {
        runningSearch?.cancel()
        val query = LocationSearchQuery().apply { location = Location(name = searchInput.text.toString()) }
        runningSearch = LocationSearchTask(RequestContexts.fromContext(requireContext()), query).apply { setListener(Results()) }
        runningSearch?.start()
    }

    /** Stops the name search: a tap on a special entry of the list (current position, nearby ...) cancels it. */
    inner class SearchController {
        fun cancel() {
            runningSearch?.cancel()
        }
    }

    val searchController = SearchController()

    /** Takes [location] as the search's answer, as a tap on a found row does. */
    fun selectLocation(location: Location) = select(location)

    /**
     * The special entries of the list ([LocationItem]; ActionClickListener2 kind 1 does their tap): [switchMode]
     * changes what the search lists: 2 the stations around the device position, 4 the journey search (trains by
     * their number), which this search does not have.
     */
    class CurrentPositionClickListener(val fragment: LocationSearchFragment) {
        fun switchMode(mode: Int) {
            if (mode == 2) fragment.startProximitySearch()
        }
    }

    /** Shows the answer of a search. */
    inner class Results : LocationSearchListener {
        override fun onStart() {}

        override fun onLocationsFound(locations: List<Location>) {
            results.clear()
            results.addAll(locations)
            adapter?.let { rows ->
                rows.query = searchInput.text.toString()
                ChangeDispatcher(19, rows).onChanged(LocationList().apply { addAll(locations) })
            }
            messageText.text = if (locations.isEmpty())
                ErrorMessageFormatter.formatErrorForOutput(context, ErrorCode.LOCATION_UNKNOWN, Location(name = searchInput.text.toString())) else null
        }

        override fun onError(error: ErrorData) {
            messageText.text = ErrorMessageFormatter.formatErrorForOutput(context, error)
        }

        override fun onCancel() {}
    }

    companion object {
        /** The key the location picked on the map comes back under (LocationPickedHandler). */
        const val PICKED_ON_MAP_KEY = "LocationSearchScreen.locationPicker"
    }

    private fun select(location: Location) {
        History.add(location)
        TalnolorUtils.getNavigationHost(this).goBack()
        val request = arguments?.getSerializable("LocationSearch.LocationResult") as LocationResultRequest? ?: return
        FragmentResultManager.setResult(Bundle().apply {
            putLocation("LocationSearch.ResultLocation", location)
            putInt("LocationSearch.RequestCode", request.requestCode)
        }, request.resultKey)
    }
}
