package talnolor

import de.talnolor.data.GeoPoint
import de.talnolor.data.Location

/** A section's messages, its stops and the points of its route are the app's messages and stops. */
typealias SectionMessage = HimMessage
typealias JourneyStop = Stop
typealias RoutePoint = Stop

/** What a section's linked journey shows of itself: its name and icon. */
typealias LinkedDetail = SectionProductInfo

/** The journey a section is linked to (e.g. the vehicle of a taxi or on-demand leg). */
class SectionDetails(
    /** The stops between the section's start and end. */
    @JvmField val stops: List<RoutePoint>,
    @JvmField val detail: LinkedDetail?,
    @JvmField val messages: List<SectionMessage>
)

/** A section that can carry a linked journey; the linked one can be replaced later. */
interface LinkedSectionHolder {
    fun setLinkedSection(linkedSection: SectionDetails?)

    fun getLinkedSection(): SectionDetails?

    fun getLinkedDetail(): LinkedDetail?
}

/** Traffic on a section's route: the places the traffic messages name and their route lines. */
class TrafficInfo {
    var locations: List<Location>? = null
    var polylines: List<StyledPolyline>? = null
}

/** A route line with its style; a null style draws it in the section's own style. */
class StyledPolyline(private val points: List<GeoPoint>, val style: LineStyle?) {
    fun points(): List<GeoPoint> = points
}
