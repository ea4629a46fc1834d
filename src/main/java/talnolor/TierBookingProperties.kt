/*
 * Serializable booking response properties holding an optional contact, null by default, under a
 * fixed serial name.
 */
package talnolor

import kotlinx.serialization.SerialName
import haf.BookResponseProperties
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.spf.service.TierBookingProperties")
data class TierBookingProperties(override val contact: Contact? = null) : BookResponseProperties(), ContactHolder
