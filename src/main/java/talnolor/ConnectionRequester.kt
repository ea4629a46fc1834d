package talnolor

import android.content.Context

/**
 * Asks the timetable server for connections of a request (TripSearch) and for a connection again
 * (Reconstruction). Requests run on the calling thread.
 */
class ConnectionRequester(context: Context) {
    private val requests = RequestContexts.fromContext(context).requests

    /**
     * The connections from the request's start to its destination, leaving at (or, without
     * departure mode, arriving by) its time; without one ("now") they leave from now on. A scroll context of an earlier
     * answer (scrollBack/scrollForward) gives the earlier or later ones instead. A request without
     * start or destination is refused with INPUT_INCOMPLETE_START or INPUT_INCOMPLETE_TARGET.
     */
    fun search(params: ConnectionRequestParams, scrollContext: String?): ReconstructionResult {
        val start = params.start ?: throw RequestException(ErrorCode.INPUT_INCOMPLETE_START, params, null)
        val destination = params.destination ?: throw RequestException(ErrorCode.INPUT_INCOMPLETE_TARGET, params, null)
        val time = params.date ?: DateTime()
        return ReconstructionResult(requests.execute(
            requests.createTripSearchRequest(start, destination, time, params.departureMode || params.date == null, COUNT, scrollContext, params.products,
                params.departureVias.withIndex().mapNotNull { (i, via) -> via?.let { it to params.durations[i] } })))
    }

    /** The connection computed again from its reconstruction key, with today's real-time data. */
    fun reconstruct(connection: Connection): Connection =
        ReconstructionResult(requests.execute(requests.createReconstructionRequest(connection.reconstructionKey))).connections.first()

    /**
     * The first connection the request finds (null when none). With [refresh] it is computed again
     * by reconstruction; [scrollContext] as in [search].
     */
    fun requestConnection(params: ConnectionRequestParams, refresh: Boolean, scrollContext: String?): Connection? {
        val connection = search(params, scrollContext).connections.firstOrNull() ?: return null
        return if (refresh) reconstruct(connection) else connection
    }

    companion object {
        /** Connections asked for per search and per page. */
        const val COUNT = 3
    }
}
