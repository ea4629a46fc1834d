package talnolor

import android.os.Bundle
import android.view.View
import de.talnolor.data.Location
import de.talnolor.map.screen.MapScreen

/**
 * The map to pick a location on (map configuration "picker"). A tap on the map opens the flyout of
 * that point (GeoPointFlyout: named by the timetable server); its button picks it as a coordinate
 * location: the map view model's [de.talnolor.map.viewmodel.MapViewModel.locationPickedListener] gets
 * it (the location search's "choose on map" sets one, ActionClickListener2 kind 1; [open] sets one for
 * its callback).
 */
class LocationPickerScreen : MapScreen() {
    private var start: Location? = null
    private var navigation: TalnolorViewNavigation? = null
    private var callback: LocationSearchResultCallback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val navigation = navigation ?: return
        callback?.let { viewModel.locationPickedListener = LocationPickedHandler(navigation, viewModel, it) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        start?.let { viewModel.showLocation(it, false) }
        getMap().setOnMapClickListener { point ->
            viewModel.flyoutState.value = FlyoutState(GeoPointFlyout(COORDINATE, requireContext(), point, null).apply {
                onSelected = { viewModel.locationPickedListener?.onLocationPicked(it) }
            })
        }
    }

    companion object {
        /** The location type of a picked point: a coordinate. */
        private const val COORDINATE = 4

        /** A picker on the "picker" map configuration. */
        @JvmStatic
        fun create(): LocationPickerScreen = LocationPickerScreen().apply { arguments = createArguments("picker") }

        /**
         * Shows a picker on [navigation], marking [location] (if given) at its start; the location picked
         * goes to [callback]. [mode] and [flag] are options of the picker this map does not have.
         */
        @JvmStatic
        fun open(navigation: TalnolorViewNavigation, location: Location?, callback: LocationSearchResultCallback, mode: Int, flag: Boolean) {
            val screen = create()
            screen.start = location
            screen.navigation = navigation
            screen.callback = callback
            navigation.push(screen, 7)
        }
    }
}
