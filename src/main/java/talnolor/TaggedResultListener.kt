package talnolor

import android.os.Bundle
import de.talnolor.app.dataflow.FragmentResultManager
import de.talnolor.app.dataflow.FragmentResultListener
import de.talnolor.utils.getLocation

/**
 * A result set under a key ([FragmentResultManager]); [kind] picks what is done with it. 2: a location
 * search's result (its location and request code) goes to the location picker's callback [target]
 * (TalnolorLocationPicker.setClickListener); a result without a location is dropped.
 */
class TaggedResultListener(private val kind: Int, private val target: Any) : FragmentResultListener {
    override fun onFragmentResult(result: Bundle) {
        when (kind) {
            2 -> {
                val location = result.getLocation("LocationSearch.ResultLocation") ?: return
                (target as MapEventListener.Callback).onLocation(location, result.getInt("LocationSearch.RequestCode"))
            }
        }
    }
}
