package talnolor

import de.talnolor.data.MapLayer

/** The map's plain screen, under the name the observers use. */
typealias DefaultMapScreen = de.talnolor.map.screen.MapScreen

/** The map layers a map offers, as its layer buttons show them. */
class MapLayerState(val layers: List<MapLayer>)
