package talnolor

/**
 * An error to show: its kind and, for an error of the timetable server, the server's code and text.
 */
class ErrorData(@JvmField val type: ErrorType, @JvmField val code: String? = null, @JvmField val text: String? = null) {
    enum class ErrorType { NONE, SERVICE, REQUEST, NETWORK, UNKNOWN }
}

/** The error of a request under the name its callers use. */
typealias RequestError = ErrorData
