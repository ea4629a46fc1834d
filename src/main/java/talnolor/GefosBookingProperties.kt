/*
 * Serializable booking response properties with an optional message and contact, both defaulting
 * to null so either may be missing in the input.
 */
package talnolor

import kotlinx.serialization.SerialName
import haf.BookResponseProperties
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.spf.service.GefosBookingProperties")
data class GefosBookingProperties(
    val message: String? = null,
    override val contact: Contact? = null,
) : BookResponseProperties(), ContactHolder
