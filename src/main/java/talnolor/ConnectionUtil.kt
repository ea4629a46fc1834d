package talnolor

import android.content.Context

/** Helpers of the timetable requests around connections and journeys. */
object ConnectionUtil {
    /** The repository the train search finds journeys with: the timetable server's. */
    @JvmStatic
    fun getMatchingJourneyRepository(context: Context): MatchingJourneyRepository = DefaultMatchingJourneyRepository(context)
}
