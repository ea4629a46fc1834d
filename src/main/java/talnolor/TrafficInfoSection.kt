package talnolor

import de.talnolor.data.GeoPoint
import de.talnolor.data.Location

/** A section (drive, ride) that carries traffic information for the map: places and stretches affected. */
abstract class TrafficInfoSection(val trafficInformation: TrafficInformation?) : Section {

    /** The affected places ([marker]) and lines ([segments]). */
    class TrafficInformation(val marker: List<Location>, val segments: List<Segment>)

    /** A stretch of road drawn in its [style]'s colour. */
    class Segment(val points: List<GeoPoint>, val style: Style?)

    class Style(val color: Int, val zIndex: Float)
}
