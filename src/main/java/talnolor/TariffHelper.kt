package talnolor

import android.content.Context

/**
 * A tariff as the tariff views show it: its fare boxes ([boxes]), [withTariffs] whether each box
 * lists its fares, and the [connection] it is the fare of (null: a location's tariff).
 */
class TariffInfo(val tariff: Tariff?, val withTariffs: Boolean, val connection: Connection?) {
    val boxes: List<RouteSection> get() = tariff?.infoBoxes.orEmpty()
}

/** Makes the tariff views' data from a location's or a connection's tariff. */
object TariffHelper {
    @JvmStatic
    fun createTariffInfo(context: Context, tariff: Tariff?, withTariffs: Boolean, connection: Connection?) =
        TariffInfo(tariff, withTariffs, connection)

    /** The items of a connection's fare list: one per fare box. */
    @JvmStatic
    fun createTariffItems(context: Context, tariff: Tariff, connection: Connection): List<RouteSection> = tariff.infoBoxes
}
