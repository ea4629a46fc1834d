package talnolor

import de.talnolor.data.Location

/**
 * What a location header shows under its title as details (e.g. the station's messages); [bind]
 * gives it the location.
 */
interface DetailsAccessory {
    fun bind(location: Location)
}
