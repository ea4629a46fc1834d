package talnolor

import de.talnolor.data.Location

/**
 * A tariff search from an app link "TariffSearch:from=101&to=100[&time=HHmm]" (station numbers):
 * the fares of the trip between the two stations. Without a time the trip is searched from now
 * before the result opens ([invalid]); without both stations it can't be searched ([fallback] false).
 */
class TariffRequest(text: String) {
    private val params = text.split('&').mapNotNull { it.split('=', limit = 2).takeIf { p -> p.size == 2 } }.associate { it[0] to it[1] }
    val from: Location? = station("from")
    val to: Location? = station("to")
    /** Minutes of today the trip leaves at, none for now. */
    val time: Int? = params["time"]?.toIntOrNull()?.let { it / 100 * 60 + it % 100 }
    val tariffId: String? = params["tariffId"]
    val invalid: Boolean get() = time == null
    val fallback: Boolean get() = from != null && to != null
    /** The connection found for the request, once searched. */
    var connection: Connection? = null

    private fun station(key: String) = params[key]?.toIntOrNull()?.let { Location(name = "$it", type = 1, stationNumber = it, remoteId = "A=1@L=$it@") }

    /** The search parameters: today at [time], else now. */
    fun toParams(): ConnectionRequestParams = ConnectionRequestParams(from, to,
        time?.let { DateTime().withTime(it) } ?: DateTime())
}
