package talnolor

import de.talnolor.hci.model.HCICommon
import de.talnolor.hci.model.HCITariffResult

object TariffUtils {

    /**
     * The fare of a location or connection: only an answer with status OK has one; its label is the
     * first fare set's description.
     */
    @JvmStatic
    fun buildTariff(result: HCITariffResult, overviewRefs: List<Int>?, key: String?, common: HCICommon?): Tariff? =
        if (result.statusCode != "OK") null else Tariff(key, result.fareSetL.firstOrNull()?.desc)
}
