package talnolor

import android.os.Bundle
import android.view.View
import de.talnolor.app.dataflow.FragmentResultManager
import de.talnolor.data.history.History
import de.talnolor.data.history.asSmart
import de.talnolor.utils.getLocation

/**
 * Kind 22: the add button of the quick-access locations' settings ([target] the screen) opens the location search;
 * the location picked there joins the quick-access locations.
 */
class FragmentClickListener(val kind: Int, val target: Any) : View.OnClickListener {
    override fun onClick(v: View?) {
        val screen = target as BaseFragment
        // The activity hears the pick: the screen, hidden under the search, is destroyed and its listener with it.
        FragmentResultManager.setFragmentResultListener(RESULT_KEY, screen.requireActivity()) { _, bundle ->
            bundle.getLocation("LocationSearch.ResultLocation")?.let { History.getQuickAccessLocationHistory().put(it.asSmart()) }
        }
        val search = LocationSearchFragment()
        search.arguments = Bundle().apply { putSerializable("LocationSearch.LocationResult", LocationResultRequest(RESULT_KEY, 0)) }
        screen.navigationHost.show(search, 7)
    }

    companion object {
        const val RESULT_KEY = "takeMeThereAdd"
    }
}
