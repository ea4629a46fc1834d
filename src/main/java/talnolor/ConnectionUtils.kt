package talnolor

/** Helpers on connections. */
object ConnectionUtils {
    /**
     * The section from which alternatives to [connection] are searched: the one that breaks it,
     * -1 when nothing breaks it (then no alternatives are offered).
     */
    @JvmStatic
    fun getAlternativesIndex(connection: Connection): Int = connection.badElementIndex
}
