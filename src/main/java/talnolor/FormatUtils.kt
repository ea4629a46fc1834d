package talnolor

/** Small text joins for store keys. */
object FormatUtils {
    /** The prefix followed by the value, e.g. ("cloud.picture.", "ab12") gives "cloud.picture.ab12"; null reads "null". */
    @JvmStatic
    fun prefixed(prefix: String, value: String?): String = prefix + value

    /** The two texts joined, e.g. ("1#=#", "0") gives "1#=#0". */
    @JvmStatic
    fun concat(first: String, second: String): String = first + second
}
