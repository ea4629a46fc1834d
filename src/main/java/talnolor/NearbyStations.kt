package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ListView
import de.talnolor.app.dataflow.FragmentResultManager
import de.talnolor.data.GeoPoint
import de.talnolor.data.Location
import de.talnolor.data.history.History
import de.talnolor.ui.view.LocationView
import de.talnolor.utils.CurrentPositionResolver
import de.talnolor.utils.putLocation

/**
 * The stations nearest to the device position (LocGeoPos, within [MAX_DISTANCE] metres), nearest first
 * ([DistanceComparator]), one [LocationView] row each ([LocationListItem]: name, distance). A tapped one is set as
 * result for the key in the argument "LocationSearch.LocationResult".
 */
class NearbyStations : BaseFragment(), LocationResultListener {
    /** The stations shown, in list order. */
    class Data {
        @JvmField var locations: List<Location> = emptyList()
    }

    @JvmField val data = Data()
    /** The device position the rows measure their distance from. */
    private var position: GeoPoint? = null
    private var adapter: BaseAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        adapter = object : BaseAdapter() {
            override fun getCount() = data.locations.size
            override fun getItem(index: Int) = data.locations[index]
            override fun getItemId(index: Int) = index.toLong()
            override fun getView(index: Int, convertView: View?, parent: ViewGroup): View =
                ((convertView as? LocationView) ?: LocationView(parent.context)).apply {
                    setViewModel(LocationListItem(data.locations[index], parent.context, true).also { it.currentPosition = position })
                }
        }
        CurrentPositionResolver(requireActivity(), null, null, this, 0).setShowWaitDialog(false).startOnNewThread()
        return ListView(requireContext()).also {
            it.adapter = adapter
            it.onItemClickListener = NearbyStationClickListener(this)
        }
    }

    /** The device position arrived (null: unknown, the list stays empty); asks for the stations around it. */
    override fun onLocationResult(location: Location?, mode: Int) {
        findAround(this, location) { found ->
            position = location?.geoPoint
            data.locations = found
            adapter?.notifyDataSetChanged()
        }
    }

    /** Hands the station to the asking screen; [addToHistory] also puts it into the location history. */
    fun selectStation(location: Location, addToHistory: Boolean) {
        if (addToHistory) History.add(location)
        val request = arguments?.getSerializable("LocationSearch.LocationResult") as LocationResultRequest? ?: return
        FragmentResultManager.setResult(Bundle().apply { putLocation("LocationSearch.ResultLocation", location) }, request.resultKey)
    }

    companion object {
        const val MAX_DISTANCE = 1000
        const val MAX_STATIONS = 10

        /** Asks off the main thread for the stations around [location] and hands them to [found] on the main thread. */
        fun findAround(screen: BaseFragment, location: Location?, found: (List<Location>) -> Unit) {
            val point: GeoPoint = location?.geoPoint ?: return
            val requests = RequestContexts.fromContext(screen.requireContext()).requests
            Thread {
                // A server that can't be reached finds none.
                val stations = try {
                    LocationMapper.getLocations(requests.execute(requests.createLocGeoPosRequest(point, MAX_DISTANCE, MAX_STATIONS)), false)
                        .sortedWith(DistanceComparator<Location>(point))
                } catch (e: java.io.IOException) {
                    emptyList()
                }
                screen.activity?.runOnUiThread { found(stations) }
            }.start()
        }
    }
}
