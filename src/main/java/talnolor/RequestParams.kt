package talnolor

import de.talnolor.data.Journey
import de.talnolor.data.Location
import de.talnolor.data.request.options.model.RequestOption
import de.talnolor.utils.options.RequestOptionsUtils
import java.net.URLDecoder
import java.net.URLEncoder

/**
 * What a timetable request asks for: the time it refers to, departure or arrival, and named
 * options. Stored (databases, arguments) as a query string: `t` kind (C connection, S station
 * table), `date`, `dep`, the kind's own keys, and options as `o.<key>`.
 */
abstract class RequestParams {
    var date: DateTime? = null
    /** The fixed time of the request; null asks for now. */
    val time: DateTime?
        get() = date
    /** True: [date] is the departure time; false: the arrival time. */
    var departureMode: Boolean = true
    /** [departureMode] under the name the event's trip search sets. */
    var isDeparture: Boolean
        get() = departureMode
        set(value) { departureMode = value }
    /** Option values by key; what the planner options read and write. */
    val options: MutableMap<String, Any?> = LinkedHashMap()
    /** The options the loaded option definition offers, holding this request's values. */
    val optionMap: Map<String, RequestOption<*>>
        get() = RequestOptionsUtils.getOptions(this)
    /** The chosen product classes as stored (a bit set in decimal); null or empty: all. */
    var productString: String?
        get() = options["products"] as String?
        set(value) { if (value.isNullOrEmpty()) options.remove("products") else options["products"] = value }
    /** The chosen product classes as bit set; [ALL_PRODUCTS] when none was chosen. */
    val products: Int
        get() = productString?.toIntOrNull() ?: ALL_PRODUCTS

    fun setProducts(products: String?) {
        productString = products
    }

    fun setDate(date: DateTime?, departure: Boolean) {
        this.date = date?.let { DateTime(it) }
        departureMode = departure
    }

    /** Sets the time alone (null: now); departure or arrival stays. Whether the user chose it ([chosen]) is not kept. */
    fun setRequestTime(time: DateTime?, chosen: Boolean) {
        date = time?.let { DateTime(it) }
    }

    /** Sets the time; [departure] as in [setDate]. */
    fun setTime(time: DateTime?, departure: Boolean) = setDate(time, departure)

    /** Sets option [key]; with [overwrite] false an existing value stays. */
    fun setOption(key: String, value: String?, overwrite: Boolean) {
        if (overwrite || !options.containsKey(key)) options[key] = value
    }

    protected abstract val kind: String

    /** The request's locations by their stored keys ([flags] reserved); [setLocations] takes such a map back. */
    abstract fun getLocations(flags: Int): MutableMap<String, Location>

    abstract fun setLocations(locations: Map<String, Location>)

    protected abstract fun putKeys(keys: MutableMap<String, String>)

    protected abstract fun readKeys(keys: Map<String, String>)

    /**
     * The stored text. [flags] bit 1 leaves out the date (a request for any day); other bits are
     * reserved.
     */
    fun serialize(flags: Int): String {
        val keys = LinkedHashMap<String, String>()
        keys["t"] = kind
        if (flags and 1 == 0) date?.let { keys["date"] = it.format(true) }
        keys["dep"] = if (departureMode) "1" else "0"
        putKeys(keys)
        for ((key, value) in options.toSortedMap()) if (value is String) keys["o.$key"] = value
        return keys.entries.joinToString("&") { (k, v) -> k + "=" + URLEncoder.encode(v, "UTF-8") }
    }

    fun toQueryString(flags: Int): String = serialize(flags)

    /** Equal for requests that ask the same; see [serialize] for [flags]. */
    fun computeHash(flags: Int): Int = serialize(flags).hashCode()

    override fun toString(): String = serialize(0)

    companion object {
        const val ALL_PRODUCTS = -1

        /** Reads a stored request of any kind; null for null text. */
        @JvmStatic
        fun parse(text: String?): RequestParams? {
            if (text == null) return null
            val keys = text.split('&').filter { it.isNotEmpty() }.associate {
                val i = it.indexOf('=')
                it.substring(0, i) to URLDecoder.decode(it.substring(i + 1), "UTF-8")
            }
            val params: RequestParams = when (keys["t"]) {
                "C" -> ConnectionRequestParams(null, null, null)
                "S" -> StationTableRequestParams(null, null, false)
                else -> throw IllegalArgumentException("unknown request: $text")
            }
            params.date = keys["date"]?.let { DateTime.parse(it) }
            params.departureMode = keys["dep"] != "0"
            params.readKeys(keys)
            for ((key, value) in keys) if (key.startsWith("o.")) params.options[key.substring(2)] = value
            return params
        }

        @JvmStatic
        fun <T : RequestParams> deserialize(type: Class<T>, text: String): T = type.cast(parse(text))

        internal fun location(keys: Map<String, String>, key: String): Location? = keys[key]?.let { Location.deserialize(it) }
    }
}

/** The trip request under the name the kids screens use. */
typealias TalnolorConnectionRequestParams = ConnectionRequestParams

/** A trip request: from [start] to [destination], optionally via [departureVias]. */
open class ConnectionRequestParams(start: Location?, destination: Location?, date: DateTime?) : RequestParams() {
    var start: Location? = start
    var destination: Location? = destination
    val departureVias: Array<Location?> = arrayOfNulls(MAX_VIAS)
    /** The vias of the way back (stored with the request). */
    val arrivalVias: Array<Location?> = arrayOfNulls(MAX_VIAS)
    /** Minutes to stay at each via. */
    val durations: IntArray = IntArray(MAX_VIAS)
    /** The server's context for earlier/later connections of this request, and how far it scrolled (not stored). */
    var scrollContext: String? = null
    var scrollOffset: Int = 0
    /** Minutes of the time window an interval request covers. */
    var interval: Int = 0
    var intervalMode: Boolean = false
    var requestMode: Int = 0
    /** A request started from a journey's stop (not stored). */
    var journey: Journey? = null
    var stop: Stop? = null
    /** Other locations offered for the start, and the start's own options; a new start clears both (not stored). */
    var startAlternatives: List<Location>? = null
    var startOptions: Map<String, Any?>? = null
    /** Whether the screen leaves the vias out of the request it shows (not stored). */
    var excludeVias: Boolean = false
    /** The planner screen starts over with this request (not stored); its drawer entry clears it. */
    var resetSearch: Boolean = false

    val dateTime: DateTime? get() = date
    val fromLocation: Location? get() = start
    val toLocation: Location? get() = destination
    var target: Location?
        get() = destination
        set(value) { destination = value }
    val vias: Array<Location?> get() = departureVias
    val viaLocations: List<Location> get() = departureVias.filterNotNull()
    /** The start when it is the device's position (resolved at search time). */
    val currentPosition: Location? get() = start?.takeIf { it.type == de.talnolor.utils.LocationUtils.TYPE_CURRENT_POSITION }

    /** Back to the default options: no vias, all products, every option at its default; locations and time stay. */
    fun reset() {
        departureVias.fill(null)
        arrivalVias.fill(null)
        durations.fill(0)
        options.clear()
    }

    /** Requests keep no start title of their own: the start location's title shows. */
    fun fromTitle(): String? = null

    init {
        this.date = date?.let { DateTime(it) }
    }

    /** A copy of [other], options included. */
    constructor(other: ConnectionRequestParams) : this(other, 0)

    /** A copy of [other]; [flags] as in [serialize] (bit 1: without the date). */
    constructor(other: ConnectionRequestParams, flags: Int) : this(null, null, null) {
        val copy = parse(other.serialize(flags)) as ConnectionRequestParams
        start = copy.start; destination = copy.destination; date = copy.date; departureMode = copy.departureMode
        copy.departureVias.copyInto(departureVias)
        copy.durations.copyInto(durations)
        copy.arrivalVias.copyInto(arrivalVias)
        interval = copy.interval; intervalMode = copy.intervalMode; requestMode = copy.requestMode
        options.putAll(other.options)
    }

    override val kind: String get() = "C"

    override fun getLocations(flags: Int): MutableMap<String, Location> = LinkedHashMap<String, Location>().apply {
        start?.let { put("S", it) }
        destination?.let { put("Z", it) }
        departureVias.forEachIndexed { i, via -> via?.let { put("V$i", it) } }
    }

    override fun setLocations(locations: Map<String, Location>) {
        start = locations["S"] ?: start
        destination = locations["Z"] ?: destination
        for (i in departureVias.indices) departureVias[i] = locations["V$i"] ?: departureVias[i]
    }

    override fun putKeys(keys: MutableMap<String, String>) {
        start?.let { keys["S"] = it.serialize() }
        destination?.let { keys["Z"] = it.serialize() }
        departureVias.forEachIndexed { i, via -> via?.let { keys["V$i"] = it.serialize() } }
        durations.forEachIndexed { i, d -> if (d > 0) keys["VD$i"] = d.toString() }
        arrivalVias.forEachIndexed { i, via -> via?.let { keys["AV$i"] = it.serialize() } }
        keys["int"] = interval.toString()
        keys["intMode"] = if (intervalMode) "1" else "0"
        keys["rm"] = requestMode.toString()
    }

    override fun readKeys(keys: Map<String, String>) {
        start = location(keys, "S")
        destination = location(keys, "Z")
        for (i in departureVias.indices) departureVias[i] = location(keys, "V$i")
        for (i in durations.indices) durations[i] = keys["VD$i"]?.toIntOrNull() ?: 0
        for (i in arrivalVias.indices) arrivalVias[i] = location(keys, "AV$i")
        interval = keys["int"]?.toIntOrNull() ?: 0
        intervalMode = keys["intMode"] == "1"
        requestMode = keys["rm"]?.toIntOrNull() ?: 0
    }

    companion object {
        const val MAX_VIAS = 2
    }
}

/** A departure or arrival board request for [location]. */
class StationTableRequestParams(location: Location?, dateTime: DateTime?, var excludeVias: Boolean) : RequestParams() {
    var location: Location? = location
    val fromLocation: Location?
        get() = location
    val dateTime: DateTime?
        get() = date
    /**
     * The board's direction (option "direction", the stored location): only journeys calling there after the
     * station are listed. An option, so the options' reset clears it.
     */
    var direction: Location?
        get() = (options["direction"] as String?)?.let { Location.deserialize(it) }
        set(value) { if (value == null) options.remove("direction") else options["direction"] = value.serialize() }

    init {
        date = dateTime?.let { DateTime(it) }
    }

    override val kind: String get() = "S"

    override fun getLocations(flags: Int): MutableMap<String, Location> = LinkedHashMap<String, Location>().apply { location?.let { put("L", it) } }

    override fun setLocations(locations: Map<String, Location>) {
        location = locations["L"] ?: location
    }

    override fun putKeys(keys: MutableMap<String, String>) {
        location?.let { keys["L"] = it.serialize() }
        keys["noVia"] = if (excludeVias) "1" else "0"
    }

    override fun readKeys(keys: Map<String, String>) {
        location = location(keys, "L")
        excludeVias = keys["noVia"] == "1"
    }
}
