package talnolor

/** Small text joins for store keys. */
object FormatUtils {
    /** The prefix followed by the value, e.g. ("cloud.picture.", "ab12") gives "cloud.picture.ab12"; null reads "null". */
    @JvmStatic
    fun prefixed(prefix: String, value: String?): String = prefix + value
}
