package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import de.talnolor.app.dataflow.FragmentResultManager
import de.talnolor.data.Location
import de.talnolor.utils.putLocation

/**
 * Lets the user pick one of several locations a name matched (argument "LocationVerify.resultList"); the pick is
 * set as result (under "LocationSearch.ResultLocation") for the key of the argument "LocationSearch.LocationResult".
 */
class LocationVerifyScreen : BaseFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val args = requireArguments()
        val locations = args.getStringArrayList("LocationVerify.resultList").orEmpty().map { Location.deserialize(it) }
        val request = args.getSerializable("LocationSearch.LocationResult") as LocationResultRequest
        return ListView(requireContext()).apply {
            adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, locations.map { it.name })
            setOnItemClickListener { _, _, position, _ ->
                (activity as? NavigationActivity)?.menuDelegate?.goBack()
                FragmentResultManager.setResult(Bundle().apply { putLocation("LocationSearch.ResultLocation", locations[position]) }, request.resultKey)
            }
        }
    }
}
