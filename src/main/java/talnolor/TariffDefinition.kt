package talnolor

import android.content.Context
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * One tariff (fare) as a tariff entry shows it: texts, price with prefix and suffix, icon, the link
 * that buys it and the one with more information.
 */
@Serializable
data class TariffDefinition(
    val title: String? = null,
    val description: String? = null,
    val details: String? = null,
    val iconName: String? = null,
    val price: String? = null,
    val pricePrefix: String? = null,
    val priceSuffix: String? = null,
    val buyText: String? = null,
    val showPriceOnButton: Boolean = false,
    val reconstructionKey: String? = null,
    val productData: String? = null,
    val tariffKey: String? = null,
    @Transient val buyLink: ConnectionItem? = null,
    @Transient val additionalInfoLink: ConnectionItem? = null,
    /** The item that carries this definition. */
    @Transient val connectionItem: ConnectionItem? = null,
) {
    /** Whether the tariff can be bought here: a shop SDK's tariff only when the SDK is there. */
    suspend fun isAvailable(context: Context): Boolean {
        val kind = buyLink?.kind ?: return true
        return !(kind.isBundled || kind == TariffType.TARIFF_WITH_LIB) || MapUtils.getService(de.talnolor.ticketing.TicketEosConnector::class.java) != null
    }
}
