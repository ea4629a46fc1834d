package de.talnolor.data

/**
 * The app's enumerations. Stored JSON holds their constant names (Gson's default), so a constant
 * must not be renamed once written. Enums without constants here get theirs with the feature that
 * names them.
 */
object TalnolorDataTypes {
    /** Real-time state of a connection or journey. */
    enum class ProblemState { NOINFO, INTIME, CANCEL }

    /** How likely a change between two sections is reached (server codes 1, 2, 4, 5, else none). */
    enum class ChangeRating { NO_INFO, GUARANTEED, REACHABLE, UNLIKELY, IMPOSSIBLE }

    /** Which fields a connection checksum covers: all, or all but the date. */
    enum class ConnectionChecksumType { NORMAL, ANYDAY }

    enum class ConnectionErrorType { OK }

    enum class SubscriptionState { NO }

    enum class ConnectionGisType

    enum class Alternatives

    enum class ReservationState

    enum class ConnectionSortType { DEPARTURE, ARRIVAL, DURATION, CHANGES }

    enum class SotMode

    /** How the server places live map vehicles: calculated from the schedule, from reports where there are any, or reports only. */
    enum class ZugPosMode { CALC, CALC_REPORT, REPORT_ONLY }

    enum class SearchMode { OFFLINE_ONLY }

    enum class RevitalisationState { VALID, UPDATE, BROKEN }

    enum class HttpMethod { GET, POST }

    enum class FlyoutType { LOCATION, JOURNEY, MAP_GEOMETRY }

    /** Map content templates; the server's `tpl` text is compared with toString(). */
    enum class ContentStyleTemplateDefinition { TPL_DEF_BOOKEE, TPL_DEF_PLACE, TPL_DEF_POI }

    /** Kind of an individual-transport (GIS) section. */
    enum class IVGisType { UNKNOWN, WALK, TRANSFER, BIKE, KISSRIDE, PARKRIDE, TAXI, TETA, DEVIATION, CHECKIN, CHECKOUT }

    enum class LocationMapDisplayMode { COLLAPSED, EXPANDED }

    /** Stroke of a drawn line. */
    enum class LineStyle { NONE, SOLID, DOTTED, GAP }
}
