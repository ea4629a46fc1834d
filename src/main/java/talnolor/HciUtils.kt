package talnolor

import com.google.gson.JsonElement
import com.google.gson.JsonParser
import de.talnolor.hci.model.HCIColor
import de.talnolor.hci.model.HCICommon
import de.talnolor.hci.model.HCIConSection

/**
 * Helpers for reading the timetable server's answers.
 */
object HciUtils {

    /** The element at an index, null for a null list, a null index or one out of range. */
    @JvmStatic
    fun <T> getOrNull(list: List<T>?, index: Int?): T? =
        if (list == null || index == null || index < 0 || index >= list.size) null else list[index]

    @JvmStatic
    fun <T> getItem(list: List<T>?, index: Int?): T? = getOrNull(list, index)

    /**
     * A wire time "HHmmss", or "ddHHmmss" with days after the service date, in minutes from the
     * service date's midnight (seconds are dropped).
     */
    @JvmStatic
    fun parseTime(time: String): Int {
        val n = time.length
        val days = if (n > 6) time.substring(0, n - 6).toInt() else 0
        return days * 1440 + time.substring(n - 6, n - 4).toInt() * 60 + time.substring(n - 4, n - 2).toInt()
    }

    /** A wire duration, written like a time, in minutes. */
    @JvmStatic
    fun parseDuration(duration: String): Int = parseTime(duration)

    @JvmStatic
    fun parseJsonString(json: String): JsonElement = JsonParser.parseString(json)

    /** A colour of the server (0-255 parts, alpha absent = opaque) as an ARGB int. */
    @JvmStatic
    fun toColor(color: HCIColor): Int = ((color.a ?: 255) shl 24) or (color.r shl 16) or (color.g shl 8) or color.b

    /** The background colour of the icon at iconX, 0 without one. */
    @JvmStatic
    fun getIconColor(common: HCICommon, iconX: Int?): Int = getOrNull(common.icoL, iconX)?.bg?.let { toColor(it) } ?: 0

    /** The platform text of a section's departure (true) or arrival; the real-time one wins. */
    @JvmStatic
    fun getPlatform(section: HCIConSection, departure: Boolean): String? = if (departure) {
        (section.dep?.dPltfR ?: section.dep?.dPltfS)?.txt
    } else {
        (section.arr?.aPltfR ?: section.arr?.aPltfS)?.txt
    }

    /** The key-value store of this name; getMap gives the same store. */
    @JvmStatic
    fun getStorage(name: String): KeyValueStore = Storages.getStorage(name)

    @JvmStatic
    fun getMap(name: String): KeyValueStore = Storages.getStorage(name)
}
