package de.talnolor.utils

import de.talnolor.data.Location
import talnolor.Connection
import talnolor.ConnectionPartSection
import talnolor.HimMessage
import talnolor.Section
import talnolor.Stop
import talnolor.StopSequence

object HafaslibUtils {

    /** The messages a location carries; none when it has no list. */
    @JvmStatic
    fun messages(location: Location): List<HimMessage> = location.messages ?: emptyList()

    /** The connection's sections in travel order. */
    @JvmStatic
    fun sections(connection: Connection): List<Section> = (0 until connection.sectionCount).map(connection::getSection)

    /** The section's stops, its departure and arrival included. */
    @JvmStatic
    fun stops(section: ConnectionPartSection): List<Stop> = (0 until section.stopCount).map(section::getStop)

    /** The journey's stops from first to last. */
    @JvmStatic
    fun stops(stops: StopSequence): List<Stop> = (0 until stops.stopCount).map(stops::getStop)
}
