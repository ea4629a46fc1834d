package talnolor

import de.talnolor.map.viewmodel.MapViewModel

/**
 * Set on the view model of a map opened to pick a location (the location search's "choose on map",
 * ActionClickListener2 kind 1): [navigation] shows the map screen, [model] is that map's view model.
 */
class LocationPickedHandler(val navigation: TalnolorViewNavigation, val model: MapViewModel)
