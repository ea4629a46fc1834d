package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** The fare information of a connection or location as the server gives it. */
@Serializable
@SerialName("de.talnolor.data.Tariff")
class Tariff(
    /** Key of the fare in the tariff service. */
    val tariffKey: String? = null,
    /** Shown as the fare's type. */
    val label: String? = null,
    /** The ticket shop products the fares can be bought as (product ids, comma separated). */
    val config: String? = null,
    /** One tariff info box per fare set, its fares as the box's tariffs. */
    val infoBoxes: List<RouteSection> = emptyList(),
    /** How a fare list shows the boxes (the server's list type; 0: the default list). */
    val listType: Int = 0
) {
    /** The tariff key under the name the map flyout reads. */
    val key: String? get() = tariffKey
}
