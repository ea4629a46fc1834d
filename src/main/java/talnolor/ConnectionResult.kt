package talnolor

/** The connections one request found, in their order, and when it was asked (ms since 1970). */
class ConnectionResult(
    private val params: ConnectionRequestParams,
    private val connections: List<Connection>,
    private val timestamp: Long = System.currentTimeMillis()
) {
    fun requestParams() = params

    fun requestTimestamp() = timestamp

    fun connectionCount() = connections.size

    fun connectionAt(i: Int) = connections[i]
}
