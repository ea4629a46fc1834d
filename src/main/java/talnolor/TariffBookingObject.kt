/*
 * Holds the serializable fare details of a tariff booking, under a fixed serial name; every field
 * defaults to null or false, so absent fields still decode.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.data.TariffBookingObject")
data class TariffBookingObject(
    val fareProperties: FareProperties? = null,
    val farePrice: FarePrice? = null,
    val spatialValidity: SpatialValidity? = null,
    val temporalValidity: TemporalValidity? = null,
    val customerType: Int? = null,
    val flatFare: Boolean = false,
    val fareSupplier: String? = null,
    val level: Int? = null,
    val path: String? = null,
    val product: Int? = null,
)
