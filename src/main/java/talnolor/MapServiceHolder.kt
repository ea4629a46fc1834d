package talnolor

import de.talnolor.maps.NetworkMapService

/**
 * What the network maps screen keeps of its bound NetworkMapService: the listener it registers there
 * and the service's binder while connected (NetworkMapServiceConnection sets and clears it).
 */
class MapServiceHolder(val listener: NetworkMapService.Listener) {
    var service: NetworkMapService.Binder? = null
}
