package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import de.talnolor.hci.model.HCIServiceError

/**
 * The board of a station: the departures (or, for an arrival request, arrivals) from the request's time on (now
 * when it has none), as the timetable server computes them (StationBoard).
 */
class StationTableOverviewScreen : BaseFragment() {
    lateinit var request: StationTableRequestParams
    /** The board's journeys and their rows as shown: time, line and destination (origin for arrivals). */
    val journeys = ArrayList<StationBoardJourney>()
    val rows = ArrayList<String>()
    private var adapter: ArrayAdapter<String>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        request = RequestParams.parse(requireArguments().getString(ARG_REQUEST)) as StationTableRequestParams
        setTitle(request.location?.name)
        adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, rows)
        load()
        return ListView(requireContext()).also { it.adapter = adapter }
    }

    private fun load() {
        val requests = RequestContexts.fromContext(requireContext()).requests
        val request = request
        Thread {
            val result = requests.execute(requests.createStationBoardRequest(request.location!!, request.time ?: DateTime(), request.departureMode, PAGE))
            // A station the server does not know gives an empty board.
            val found = if (result.svcResL[0].err.let { it != null && it != HCIServiceError.OK }) emptyList()
            else StationBoardJourney.stationBoard(result).jnyL.indices.map { StationBoardJourney(result, it, request.departureMode) }
            activity?.runOnUiThread {
                journeys.clear()
                journeys.addAll(found)
                rows.clear()
                found.mapTo(rows) { row(it) }
                adapter?.notifyDataSetChanged()
            }
        }.start()
    }

    private fun row(journey: StationBoardJourney): String {
        val stop = journey.stopSequence
        val minutes = if (journey.isDeparture) stop.departureTime else stop.arrivalTime
        return String.format("%02d:%02d  %s  %s", minutes / 60 % 24, minutes % 60, journey.product.name, journey.destination ?: journey.origin)
    }

    companion object {
        const val ARG_REQUEST = "StationTable.request"
        const val PAGE = 20
    }
}

/** Creates the result screens of requests. */
object ScreenFactory {
    /** The board for [request]; the other arguments (a connection, combined view, offline board) are not used here. */
    @JvmStatic
    fun createStationTableScreen(connection: Any?, request: StationTableRequestParams, combined: Boolean, offline: Boolean): BaseFragment =
        StationTableOverviewScreen().apply { arguments = Bundle().apply { putString(StationTableOverviewScreen.ARG_REQUEST, request.serialize(0)) } }
}
