package talnolor

import android.content.Context
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/** How the tariff info boxes of a screen are grouped (a group of the server's tariff overview). */
@Serializable
class TariffInfoBoxGroupDefinition

/** The tariff info box under the name the tariff router uses. */
typealias TariffInfoBox = RouteSection

/**
 * A tariff info box: the fare overview of a connection or location (one fare set) with its header,
 * validity and price texts, its tariffs in groups, and what buys it.
 */
@Serializable
class RouteSection(
    val headerText: String? = null,
    val validityText: String? = null,
    val priceText: String? = null,
    val tariffs: List<TariffDefinition>? = null,
    val tariffGroups: List<Group?>? = null,
    val buyInfo: BuyInfo? = null,
) {
    /** What a tap on the box opens; one with a target wins over the box's tariff list. */
    @Transient
    var action: ConnectionItem? = null


    /** Tariffs shown together in the box's tariff list. */
    @Serializable
    class Group(val items: List<TariffDefinition>? = null)

    /** What buys the box: the button's name and the action it opens. */
    @Serializable
    class BuyInfo(val name: String? = null, @Transient val link: ConnectionItem? = null) {
        /** Buyable with an action whose tariff, if any, can be bought here. */
        suspend fun isBuyable(context: Context): Boolean = link != null && (link.tariffDefinition?.isAvailable(context) ?: true)
    }
}
