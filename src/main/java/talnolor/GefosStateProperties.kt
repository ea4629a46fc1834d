/*
 * Serializable state holding a license plate, two task statuses and coordinates; each field
 * defaults to null when missing from input.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.spf.service.GefosStateProperties")
data class GefosStateProperties(
    val licensePlate: String? = null,
    val taskVsStatus: String? = null,
    val taskStatus: String? = null,
    val lat: Double? = null,
    val lng: Double? = null,
) : GefosBase()
