package talnolor

import de.talnolor.maps.data.MapConfiguration

/** What a map's content views set themselves up from: the map's configuration and its live map settings. */
class MapSettingData(val configuration: MapConfiguration?, val liveMapSettings: LiveMapSettings?)
