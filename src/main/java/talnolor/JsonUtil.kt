package talnolor

import com.google.gson.JsonObject
import java.util.zip.GZIPInputStream

/** Helpers for the model's Gson trees. */
object JsonUtil {
    /** The screen navigation of the activity showing [fragment]. */
    @JvmStatic
    fun getNavigator(fragment: androidx.fragment.app.Fragment): TalnolorViewNavigation = TalnolorUtils.getNavigationHost(fragment)

    /** The string value of [key]; throws when the key is missing or not a string. */
    @JvmStatic
    fun getStringProperty(obj: JsonObject, key: String): String =
        obj.get(key)?.takeIf { it.isJsonPrimitive }?.asString ?: throw IllegalArgumentException("no string '$key'")

    /** The bytes unpacked from gzip (the cloud's compressed answers). */
    @JvmStatic
    fun gunzip(data: ByteArray): ByteArray = GZIPInputStream(data.inputStream()).use { it.readBytes() }

    /** Epoch milliseconds of an ISO 8601 date-time with offset; null when it does not parse. */
    @JvmStatic
    fun parseIsoDateToMillis(s: String): Long? =
        try { java.time.OffsetDateTime.parse(s).toInstant().toEpochMilli() } catch (e: java.time.format.DateTimeParseException) { null }
}
