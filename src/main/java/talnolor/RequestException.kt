package talnolor

import de.talnolor.data.Location

/** Why a request could not be made or answered. */
enum class ErrorCode { CANCELED, CURRENT_POSITION_UNKNOWN, LOCATION_UNKNOWN, INPUT_INCOMPLETE_START, INPUT_INCOMPLETE_TARGET }

/** A request failed for [reason]; [location] is the one that failed, if any. */
class RequestException(val reason: ErrorCode, val params: ConnectionRequestParams, val location: Location?) :
    Exception(reason.name)
