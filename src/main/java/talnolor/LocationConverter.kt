package talnolor

import de.talnolor.data.Location
import de.talnolor.hci.model.HCICoord
import de.talnolor.hci.model.HCILocation
import de.talnolor.hci.model.HCILocationType

object LocationConverter {

    /**
     * A location as the timetable server takes it in a request: its id, name, kind (the table of
     * LocationMapper backwards), station number and coordinates.
     */
    @JvmStatic
    fun toHciLocation(location: Location): HCILocation {
        val loc = HCILocation()
        loc.lid = location.remoteId
        loc.name = location.name
        loc.type = when (location.type) {
            1 -> HCILocationType.S
            2 -> HCILocationType.A
            3 -> HCILocationType.P
            4 -> HCILocationType.C
            8 -> HCILocationType.HL
            9 -> HCILocationType.MCP
            else -> null
        }
        if (location.stationNumber > 0) loc.extId = location.stationNumber.toString()
        location.geoPoint?.let {
            loc.crd = HCICoord()
            loc.crd.x = it.longitudeE6
            loc.crd.y = it.latitudeE6
        }
        return loc
    }
}
