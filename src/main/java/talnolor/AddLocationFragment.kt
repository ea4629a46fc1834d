package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import de.talnolor.app.dataflow.FragmentResultManager
import de.talnolor.data.history.History
import de.talnolor.data.history.asSmart

/**
 * Adds a place to the kids app dial: a location search whose pick becomes a quick-access favourite. The search
 * leaves the screen once a location is picked, before it hands the pick on, so the activity takes the result.
 */
class AddLocationFragment : BaseFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(getString(de.talnolor.spf.R.string.haf_kids_dial_add_location))
        FragmentResultManager.setFragmentResultListener("AddLocationFragment", requireActivity()) { _, result ->
            LocationSearchResults.getLocation(result)?.let { History.getQuickAccessLocationHistory().put(it.asSmart(), true) }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context).apply { id = de.talnolor.spf.R.id.kids_add_location_search }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (savedInstanceState == null) {
            val search = LocationSearchFragment()
            TalnolorUtils.setLocationSearchArguments(search, LocationSearchConfiguration().apply { returnResult = true }, "AddLocationFragment", 0)
            childFragmentManager.beginTransaction().add(view.id, search).commit()
        }
    }
}
