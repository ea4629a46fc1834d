package talnolor

import de.talnolor.data.Location
import de.talnolor.map.viewmodel.MapViewModel

/**
 * Set on the view model of a map opened to pick a location (the location search's "choose on map",
 * ActionClickListener2 kind 1; LocationPickerScreen.open): [navigation] shows the map screen, [model] is
 * that map's view model. A picked location closes the map and goes to [result]: by default the location
 * search that opened the map, under its key [LocationSearchFragment.PICKED_ON_MAP_KEY].
 */
class LocationPickedHandler @JvmOverloads constructor(
    val navigation: TalnolorViewNavigation,
    val model: MapViewModel,
    private val result: LocationSearchResultCallback = LocationSearchResultCallback(LocationSearchFragment.PICKED_ON_MAP_KEY, -1),
) {
    fun onLocationPicked(location: Location) {
        navigation.close()
        result.onLocationPicked(location)
    }
}
