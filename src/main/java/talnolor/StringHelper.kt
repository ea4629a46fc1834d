package talnolor

/** String building as Java calls it. */
object StringHelper {
    /** [first] followed by [second]; null is written as "null", as string concatenation does. */
    @JvmStatic
    fun concat(first: String?, second: String?): String = first + second
}
