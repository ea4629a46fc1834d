package talnolor

import de.talnolor.data.Location
import de.talnolor.hci.model.HCILocationType

/** Location kinds in the timetable server's terms. */
object LocationFormatter {
    /** The server's kind of the location (S, A, P, C, HL, MCP), ALL for a kind it has no code for. */
    @JvmStatic
    fun getHciLocationType(location: Location): HCILocationType = LocationConverter.toHciLocation(location).type ?: HCILocationType.ALL
}
