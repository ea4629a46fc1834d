/*
 * Turns map events into navigation: a selected location opens LocationPickerScreen, and a selected
 * item opens a location search fragment for the given configuration, index and optional title. The
 * requestKey given at construction is passed to both screens and is also the key under which
 * setClickListener registers a result listener, bound to lifecycleOwner, that reports to the given
 * callback.
 */
package talnolor

import androidx.lifecycle.LifecycleOwner
import de.talnolor.app.dataflow.FragmentResultManager
import de.talnolor.data.Location

class TalnolorLocationPicker(
        private val navigation: TalnolorViewNavigation,
        private val lifecycleOwner: LifecycleOwner,
        private val requestKey: String,
) : MapEventListener {
    override fun onLocationSelected(location: Location) {
        LocationPickerScreen.open(
                navigation,
                location,
                LocationSearchResultCallback(requestKey, -1),
                0,
                false
        );
    }

    override fun onItemSelected(config: LocationSearchConfiguration, title: String?, index: Int) {
        val searchFragment = LocationSearchFragment().also { fragment ->
            TalnolorUtils.setLocationSearchArguments(fragment, config, requestKey, index)
            title?.let { fragment.setTitle(it) }
        }
        navigation.navigate(searchFragment, null, 7)
    }

    override fun setClickListener(listener: MapEventListener.Callback) {
        FragmentResultManager.instance.setResultListener(
                requestKey,
                lifecycleOwner,
                TaggedResultListener(2, listener)
        )
    }
}
