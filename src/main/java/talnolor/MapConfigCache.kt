package talnolor

import de.talnolor.maps.data.MapConfiguration

/** The map configurations loaded so far, by configuration name. */
object MapConfigCache {
    @JvmField
    val configurations = HashMap<String, MapConfiguration>()
}
