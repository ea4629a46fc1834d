/*
 * Serializable price whose value and currency are each optional and become null when absent from
 * the input.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.spf.service.UsagePriceDto")
data class UsagePriceDto(
    val value: Int? = null,
    val currency: String? = null
)
