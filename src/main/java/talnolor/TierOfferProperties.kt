/*
 * Serializable offer data for a vehicle: plate, battery level, top speed, currency, start and
 * per-minute prices, fee, type and helmet flags; every field defaults to null when missing.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.spf.service.TierOfferProperties")
data class TierOfferProperties(
    val licensePlate: String? = null,
    val batteryLevel: Int? = null,
    val maxSpeed: Double? = null,
    val currency: String? = null,
    val rentalStartPrice: Int? = null,
    val rentalRunningPricePerMinute: Int? = null,
    val rentalPausedPricePerMinute: Int? = null,
    val feeOutsideOfBusinessArea: Int? = null,
    val vehicleType: String? = null,
    val hasHelmet: Boolean? = null,
    val hasHelmetBox: Boolean? = null,
) : PropertiesBase()
