package talnolor

import com.google.gson.JsonElement
import com.google.gson.JsonParser
import de.talnolor.data.GeoPoint
import de.talnolor.data.GeoRect
import de.talnolor.data.StyledProductIcon
import de.talnolor.hci.model.HCIColor
import de.talnolor.hci.model.HCICommon
import de.talnolor.hci.model.HCIConSection
import de.talnolor.hci.model.HCIDrawableLineStyle
import de.talnolor.hci.model.HCICoord
import de.talnolor.hci.model.HCIGeoRect
import de.talnolor.hci.model.HCIHimMessage
import de.talnolor.hci.model.HCIIcon
import de.talnolor.hci.model.HCIMessage
import de.talnolor.hci.model.HCIMessageType
import de.talnolor.hci.model.HCIProduct
import de.talnolor.hci.model.HCIResult
import de.talnolor.hci.model.HCIServiceDays
import de.talnolor.hci.model.HCIServiceError
import java.util.Locale

/** Sets [value] now on the main thread, else posts it there. */
fun <T> androidx.lifecycle.MutableLiveData<T>.runOnUi(value: T) = HciUtils.runOnUi2(this, value)

/**
 * Helpers for reading the timetable server's answers.
 */
object HciUtils {
    /** Sets [value] on [liveData] now on the main thread, else posts it there. */
    @JvmStatic
    fun <T> runOnUi2(liveData: androidx.lifecycle.MutableLiveData<T>, value: T) {
        if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) liveData.value = value else liveData.postValue(value)
    }

    /** Whether the app has a ticket web shop (TICKETING_WEB_SHOP_URL). */
    @JvmStatic
    fun hasTicketWebShop(): Boolean = AppConfig2.instance.getString("TICKETING_WEB_SHOP_URL", "").isNotEmpty()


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

    /** The error of a frame as error data; null when there is none or it is OK. */
    @JvmStatic
    fun createErrorData(result: HCIResult?, err: HCIServiceError?): ErrorData? =
        if (err == null || err == HCIServiceError.OK) null
        else ErrorData(ErrorData.ErrorType.SERVICE, err.name, result?.svcResL?.firstOrNull { it.err == err }?.errTxt)

    /**
     * Adds the messages a list refers to: remarks, HIM messages and traffic messages, each looked up
     * in common; references that resolve to nothing are skipped. Hidden ones are marked so. The
     * product name goes with HIM messages as their reference. The offset is for stop-ranged
     * messages, which the app's messages do not carry.
     */
    @JvmStatic
    @JvmOverloads
    fun addMessages(out: MutableList<HimMessage>, msgL: List<HCIMessage?>?, common: HCICommon, hidden: Boolean, productName: String?, offset: Int = 0) {
        for (msg in msgL ?: return) {
            val message = when (msg?.type) {
                HCIMessageType.HIM -> getOrNull(common.himL, msg.himX)?.let { buildHimMessage(it, common, productName) }
                HCIMessageType.TRAF -> getOrNull(common.trffMsgL, msg.trfMsgX)?.let { HimMessage(type = "TRAF", head = it.name) }
                else -> getOrNull(common.remL, msg?.remX)?.let { HimMessage(type = it.type?.name ?: "", text = it.txtN, id = it.code) }
            } ?: continue
            message.isHidden = hidden
            out.add(message)
        }
    }

    @JvmStatic
    fun addMessagesDefault(out: MutableList<HimMessage>, msgL: List<HCIMessage?>?, common: HCICommon, hidden: Boolean, productName: String?) =
        addMessages(out, msgL, common, hidden, productName)

    @JvmStatic
    fun addMessagesWithOffset(out: MutableList<HimMessage>, msgL: List<HCIMessage?>?, common: HCICommon, hidden: Boolean, productName: String?, offset: Int) =
        addMessages(out, msgL, common, hidden, productName, offset)

    @JvmStatic
    fun buildHimMessage(him: HCIHimMessage, common: HCICommon, productName: String?): HimMessage =
        HimMessage(type = "HIM", head = him.head, text = him.text, id = him.hid, reference = productName, priority = him.prio ?: 0)

    @JvmStatic
    fun toStyledIcon(icon: HCIIcon, common: HCICommon?): StyledProductIcon =
        StyledProductIcon(name = icon.res, backgroundColor = icon.bg?.let { toColor(it) } ?: 0)

    @JvmStatic
    fun toProduct(product: HCIProduct, common: HCICommon): Product = Product(
        name = product.name,
        icon = getOrNull(common.icoL, product.icoX)?.let { toStyledIcon(it, common) } ?: StyledProductIcon(),
        lineNumber = product.number,
        productClass = product.cls ?: 0
    )

    /** A date as the wire's "yyyyMMdd". */
    @JvmStatic
    fun toIsoDate(time: DateTime): String = time.toInt().toString()

    /** A time of day on the wall clock as the wire's "HHmmss" (seconds always 00), or "HHmm" without seconds. */
    @JvmStatic
    fun formatTime(time: DateTime, withSeconds: Boolean): String {
        val minutes = time.get(java.util.Calendar.HOUR_OF_DAY) * 60 + time.get(java.util.Calendar.MINUTE)
        return String.format(Locale.ROOT, "%02d%02d", minutes / 60, minutes % 60) + if (withSeconds) "00" else ""
    }

    /** A wire date "yyyyMMdd" as midnight of that day. */
    @JvmStatic
    fun parseDate(date: String): DateTime =
        DateTime.parse(date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6, 8))

    /** Sets [value] on [state] when it differs, so observers hear only changes. */
    @JvmStatic
    fun <T> setState(state: androidx.lifecycle.MutableLiveData<T>, value: T) {
        if (state.value != value) state.value = value
    }

    @JvmStatic
    fun parseDateTime(date: String, time: String): DateTime = parseDate(date).withTime(parseTime(time))

    /** The key-value store of this name; getMap gives the same store, clearStorage empties them all. */
    @JvmStatic
    fun getStorage(name: String): KeyValueStore = Storages.getStorage(name)

    @JvmStatic
    fun clearStorage() = Storages.clearAll()

    @JvmStatic
    fun getMap(name: String): KeyValueStore = Storages.getStorage(name)

    /** A coordinate of the server (x longitude, y latitude, millionths of a degree) as a point. */
    @JvmStatic
    fun toGeoPoint(coord: HCICoord): GeoPoint = GeoPoint(coord.y, coord.x)

    /** A rectangle of the server (lower-left and upper-right coordinates) as a map rectangle. */
    @JvmStatic
    fun toGeoRect(rect: HCIGeoRect): GeoRect = GeoRect(toGeoPoint(rect.llCrd), toGeoPoint(rect.urCrd))

    /**
     * The days a journey runs: sDaysB is the bitfield in hex (four days a digit) from [periodStart],
     * cut to the period's length; without a period only the text (sDaysR) is kept.
     */
    @JvmStatic
    fun buildValidity(days: HCIServiceDays, periodStart: DateTime?, periodEnd: DateTime?): OperationDays {
        val hex = days.sDaysB
        val bits = if (hex == null || periodStart == null || periodEnd == null) null
        else hex.map { Integer.toBinaryString(Character.digit(it, 16) or 16).substring(1) }.joinToString("")
            .take(periodEnd.getDayNumber() - periodStart.getDayNumber() + 1)
        return ValidityInfo(periodStart, periodEnd, bits, days.sDaysR)
    }

    /** [buildValidity] with the period given as server dates (yyyyMMdd); null ends leave the bits out. */
    @JvmStatic
    fun parseOperationDays(days: HCIServiceDays, periodStart: String?, periodEnd: String?): OperationDays =
        buildValidity(days, periodStart?.let { parseDate(it) }, periodEnd?.let { parseDate(it) })

    /** The name and icon of a product of the answer. */
    @JvmStatic
    fun toProductInfo(product: HCIProduct, common: HCICommon): SectionProductInfo =
        SectionProductInfo(product.name, toProduct(product, common).icon)

    /** How a route is drawn: the icon of its draw style, else the product's, as a solid line. */
    @JvmStatic
    fun toLineStyle(style: HCIDrawableLineStyle?, common: HCICommon, product: HCIProduct?): LineStyleInfo =
        LineStyleInfo(getOrNull(common.icoL, style?.icoX)?.let { toStyledIcon(it, common) } ?: product?.let { toProduct(it, common).icon })

    /**
     * The text under a section: the direction of the journey it is linked to, null without one.
     * The server sends one text, so the short and the full ([fullStops]) form are the same.
     */
    @JvmStatic
    fun describe(section: HCIConSection, fullStops: Boolean): String? = section.jny?.dirTxt
}
