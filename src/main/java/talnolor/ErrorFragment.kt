package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

/**
 * The journey details' page with the journey's stops in order, each with its time (departure, at the last stop
 * arrival) and name. It shows the [JourneyDetailsViewModel] of the screen it is bound to ([bindToScope]); a long
 * click on a stop hands it to [callback] (show it on the map).
 */
class ErrorFragment : BaseFragment() {
    var callback: ErrorHolder.Callback? = null
    private var scope: Fragment? = null
    /** The rows as shown. */
    val rows = ArrayList<String>()
    private var stops: StopSequence? = null
    private var adapter: ArrayAdapter<String>? = null

    fun bindToScope(owner: Fragment) {
        scope = owner
    }

    fun unbind() {
        scope = null
    }

    /** The text of the last failed load of the journey. */
    class ErrorState {
        var errorText: CharSequence? = null
    }

    val errorHolder: ErrorState? = ErrorState()

    fun contentView(): View? = view

    /** Ends a load: the list shows the stops there are. */
    fun finishLoading() {
        adapter?.notifyDataSetChanged()
    }

    /** Whether there are stops to show (on the map as well). */
    fun hasContent(): Boolean = stops?.isNotEmpty() == true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, rows)
        val list = ListView(requireContext())
        list.adapter = adapter
        list.setOnItemLongClickListener { _, view, position, _ ->
            callback?.onShowOnMap(view, stops?.getStop(position))
            true
        }
        val owner = scope ?: parentFragment ?: this
        ViewModelProvider(owner).get(JourneyDetailsViewModel::class.java).journeyLiveData.observe(viewLifecycleOwner) { show(it) }
        return list
    }

    private fun show(journey: de.talnolor.data.Journey?) {
        val sequence = journey?.takeIf { it.hasStopSequenceLoaded() }?.allStops
        stops = sequence
        rows.clear()
        if (sequence != null) {
            for (i in 0 until sequence.stopCount) {
                val stop = sequence.getStop(i)
                val minutes = if (stop.departureTime >= 0) stop.departureTime else stop.arrivalTime
                val time = String.format("%02d:%02d", minutes / 60 % 24, minutes % 60)
                // A stop the server flags cancelled says so, as the connection details' stops do.
                val cancelled = if (stop.departureTime >= 0) stop.isDepartureCanceled else stop.isArrivalCanceled
                rows.add((if (cancelled) getString(de.talnolor.spf.R.string.haf_stop_cancelled, time) else time) + "  " + stop.location.name)
            }
        }
        adapter?.notifyDataSetChanged()
        // the screen's menu offers the map only with stops to show (hasContent): it decides again now they are here
        (parentFragment as? JourneyDetailsScreen)?.updateMenuVisibility()
    }
}
