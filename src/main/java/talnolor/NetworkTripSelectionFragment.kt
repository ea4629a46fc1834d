package talnolor

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import de.talnolor.spf.R
import de.talnolor.utils.StringUtils

/**
 * The trips of a request to choose from, one row each (departure and duration); [search] asks
 * the timetable server again. [resetDepartureMode] and [resetIntervalMode] tell the search-from-now
 * action to search departures and single trips.
 */
open class NetworkTripSelectionFragment : BaseFragment() {
    var requestParams = ConnectionRequestParams(null, null, null)
    var resetDepartureMode = false
    var resetIntervalMode = false
    private var list: LinearLayout? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = LinearLayout(inflater.context)
        view.orientation = LinearLayout.VERTICAL
        list = view
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        search()
    }

    /** Searches the trips of [requestParams] off the main thread and lists them, or the error. */
    fun search() {
        val context = requireContext().applicationContext
        val params = requestParams
        Thread {
            val rows = try {
                ConnectionRequester(context).search(params, null).connections.map { connectionRow(context, it) }
            } catch (e: Exception) {
                listOf(context.getString(R.string.haf_error_caption))
            }
            list?.post { showRows(rows) }
        }.start()
    }

    private fun showRows(rows: List<String>) {
        val list = list ?: return
        list.removeAllViews()
        for (row in rows) {
            list.addView(TextView(list.context).also { it.text = row })
        }
    }
}

/** A trip as one row: departure time and, when known, duration, e.g. "10:02, 38 min". */
fun connectionRow(context: Context, connection: Connection): String {
    // The connection's date is its day; the time of day is its first stop's, in minutes.
    val departure = StringUtils.getNiceTime(context, connection.departureDate?.withTime(connection.departureStop.departureTime))
    return if (connection.duration < 0) departure else context.getString(R.string.haf_trip_row, departure, connection.duration)
}
