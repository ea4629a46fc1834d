package talnolor

import android.content.Context

/** Helpers of the timetable requests around connections and journeys. */
object ConnectionUtil {
    /** The repository the train search finds journeys with: the timetable server's. */
    @JvmStatic
    fun getMatchingJourneyRepository(context: Context): MatchingJourneyRepository = DefaultMatchingJourneyRepository(context)

    /**
     * The sections whose ends a connection row shows the times of: from the first to the last ride, so that walks
     * before and after are left to the row's walk infos (e.g. walk, U1, S2, walk gives {1, 2}); null for a
     * connection without a ride, which is shown whole.
     */
    @JvmStatic
    fun getSectionRange(connection: Connection): IntArray? {
        val rides = (0 until connection.sectionCount).filter { connection.getSection(it) is ConnectionPartSection }
        return if (rides.isEmpty()) null else intArrayOf(rides.first(), rides.last())
    }
}
