package talnolor

/** Helpers on connections. */
object ConnectionUtils {
    /**
     * The section from which alternatives to [connection] are searched: the one that breaks it,
     * -1 when nothing breaks it (then no alternatives are offered).
     */
    @JvmStatic
    fun getAlternativesIndex(connection: Connection): Int = connection.badElementIndex

    /** The delay in minutes of real-time [realtime] against the planned [planned] (minutes after midnight). */
    @JvmStatic
    fun calculateDelay(realtime: Int, planned: Int): Int = realtime - planned
}
