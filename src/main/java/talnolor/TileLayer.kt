package talnolor

import de.talnolor.maps.TileUrlProvider

/** A tile overlay on a map: the [provider] whose tiles it shows, once added. */
class TileLayer {
    var provider: TileUrlProvider? = null
}
