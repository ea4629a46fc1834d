package talnolor

import android.content.Context
import de.talnolor.data.Location
import de.talnolor.data.MatchingJourney
import de.talnolor.hci.model.HCIServiceResult_JourneyMatch
import de.talnolor.utils.toRequestError

/** What the train search asks for: the train's name or number, the day and time from which on, and optionally a station it calls at. */
class TrainSearchRequest(var name: String = "", var location: Location? = null, var date: DateTime = DateTime())

/** Finds the journeys of a train. */
interface MatchingJourneyRepository {
    /** The journeys matching [request], in time order; blocks (call off the main thread). */
    fun search(request: TrainSearchRequest): LoadResult<List<MatchingJourney>>
}

/** Asks the timetable server (JourneyMatch); each journey comes with its stops. */
class DefaultMatchingJourneyRepository(context: Context) : MatchingJourneyRepository {
    private val requests = RequestContexts.fromContext(context).requests

    override fun search(request: TrainSearchRequest): LoadResult<List<MatchingJourney>> = try {
        val result = requests.execute(requests.createJourneyMatchRequest(request.name, request.location, request.date, MAX_JOURNEYS))
        val frame = result.svcResL[0]
        val match = frame.res as? HCIServiceResult_JourneyMatch
        val error = HciUtils.createErrorData(result, frame.err)
        when {
            error != null -> LoadResult.Error(error)
            match == null -> LoadResult.Error(ErrorData(ErrorData.ErrorType.SERVICE))
            else -> LoadResult.Success(match.jnyL.map { JourneyWithPath(it, match.common, null, null) })
        }
    } catch (e: Exception) {
        LoadResult.Error(e.toRequestError())
    }

    companion object {
        const val MAX_JOURNEYS = 20
    }
}
