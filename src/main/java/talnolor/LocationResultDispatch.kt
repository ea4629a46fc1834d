package talnolor

import android.content.Context
import android.os.Bundle
import de.talnolor.utils.getLocation

/**
 * The result of a location search, as FragmentResultManager.register hands it on; [kind] picks
 * what is done with it. 2: the found location becomes the via the search was started for on the
 * options screen [target] (request code 300 + index: departure via, 400 + index: arrival via).
 * [context] is the screen's context.
 */
fun LocationResultListener(kind: Int, target: Any, context: Context) = BundleCallback { result, _ ->
    when (kind) {
        2 -> {
            val fragment = target as ConnectionOptionsFragment
            val location = result.getLocation("LocationSearch.ResultLocation")
            val requestCode = result.getInt("LocationSearch.RequestCode")
            fragment.getViewModel().updateParams {
                if (requestCode >= 400) it.arrivalVias[requestCode - 400] = location else it.departureVias[requestCode - 300] = location
            }
            fragment.clearProfileSelection()
        }
    }
}
