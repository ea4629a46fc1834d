package talnolor

import de.talnolor.data.Location

/** What the map planner opens with: the [location] it shows. */
class MapRequest {
    var location: Location? = null
}
