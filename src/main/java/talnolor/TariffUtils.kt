package talnolor

import de.talnolor.hci.model.HCICommon
import de.talnolor.hci.model.HCITariffResult
import java.util.Locale

object TariffUtils {

    /**
     * The fare of a location or connection: only an answer with status OK has one; its label is the
     * first fare set's description. Each fare set becomes a tariff info box: the set's description
     * as header, the lowest fare as "from" price, its fares (price in cents) as tariffs.
     */
    @JvmStatic
    fun buildTariff(result: HCITariffResult, overviewRefs: List<Int>?, key: String?, common: HCICommon?): Tariff? =
        if (result.statusCode != "OK") null else Tariff(key, result.fareSetL.firstOrNull()?.desc, infoBoxes = result.fareSetL.map { set ->
            val tariffs = set.fareL.map { TariffDefinition(title = it.name, description = it.desc, price = it.price?.let { p -> formatPrice(p.amount) }) }
            val lowest = set.fareL.mapNotNull { it.price?.amount }.minOrNull()
            RouteSection(headerText = set.desc, priceText = lowest?.let { "from " + formatPrice(it) }, tariffs = tariffs,
                tariffGroups = listOf(RouteSection.Group(tariffs)))
        })

    /** Cents as euros with two decimals, e.g. 280 -> "2,80 €". */
    @JvmStatic
    fun formatPrice(cents: Int): String = String.format(Locale.GERMANY, "%.2f €", cents / 100.0)
}
