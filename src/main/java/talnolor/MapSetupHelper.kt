package talnolor

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import de.talnolor.map.screen.MapScreen
import de.talnolor.map.viewmodel.MapViewModel

/**
 * Sets up the expanding map of a request screen: the map under the request views in
 * [requestContainer], which gives way while the map is expanded.
 */
class MapSetupHelper(private val screen: Fragment, private val requestContainer: View, private val activity: FragmentActivity) {
    /** A map screen with the configuration [configKey] and its view model; the configuration is cached. */
    fun createMapHolder(configKey: String): MapHolder<MapScreen> {
        val map = MapScreen.create(configKey)
        val viewModel = MapViewModel.forScreen(activity, map, screen)
        viewModel.mapConfigLiveData.value?.let { MapConfigCache.configurations[configKey] = it }
        return MapHolder(map, viewModel)
    }

    /** The map starts at the station of the stored board request. */
    fun initViewModel(viewModel: MapViewModel) {
        (RequestStateStore.INSTANCE.getRequest() as? StationTableRequestParams)?.location?.let { viewModel.showLocation(it, false) }
    }

    /** The request views are hidden while the map is expanded over the screen. */
    fun bindViewModel(viewModel: MapViewModel) = viewModel.expandMapCompletelyEvent.observe(screen) { expanded ->
        requestContainer.visibility = if (expanded == true) View.GONE else View.VISIBLE
    }

    /** A location picked on the map becomes the board request's station. */
    fun observeViewModel(viewModel: MapViewModel) = viewModel.selectedLocation.observe(screen) { selected ->
        val location = selected?.location ?: return@observe
        val request = RequestParams.parse(RequestStateStore.INSTANCE.getRequest().serialize(0)) as? StationTableRequestParams ?: return@observe
        request.location = location
        RequestStateStore.INSTANCE.setRequest(request)
    }
}
