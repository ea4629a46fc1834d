package talnolor

import kotlinx.serialization.Serializable

/** Contact of a mobility provider as named in booking responses. */
@Serializable
data class Contact(val phoneNumber: String? = null, val email: String? = null)

/** A booking response property set that names the provider's contact. */
interface ContactHolder {
    val contact: Contact?
}

/** Base of the provider-specific offer properties of a sharing offer. */
@Serializable
abstract class PropertiesBase

/** Base of the Gefos (taxi) state properties. */
@Serializable
abstract class GefosBase : PropertiesBase()

/** One operation done on a usage (booking, unlock, end of ride), with its time. */
@Serializable
data class UsageOperation(val type: String? = null, val timestamp: String? = null)

/** State of a sharing usage as the booking service reports it. */
@Serializable
enum class UsageState { BOOKED, STARTED, ENDED, CANCELLED }

/** Describes the used vehicle; the provider-specific part is [properties]. */
@Serializable
data class UsageDescriptor<T>(val properties: T? = null)

/** Nextbike part of a usage descriptor. */
@Serializable
data class NextBikeDescriptor(val bikeNumber: String? = null)

/** A usage (a running or ended rental) of a sharing provider. */
@Serializable
abstract class UsageDtoBase {
    abstract fun getCreatedAt(): String?
    abstract fun getCustomerUid(): String?
    abstract fun getDescriptor2(): UsageDescriptor<*>?
    abstract fun getOrderId(): String?
    abstract fun getProvider(): String?
    abstract fun getState(): UsageState?
}

/** Taxi kinds that can be booked; TaxiLabelMapper labels them by ordinal. */
enum class TaxiType { GROSSRAUM, UMWELT }

/** Vehicle kinds of e-mobility sharing. */
enum class VehicleType { TYPE_CAR, TYPE_PEDELEC }

/** Parts of a bookable fare (TariffBookingObject). */
@Serializable
data class FareProperties(val name: String? = null, val description: String? = null)

@Serializable
data class FarePrice(val value: Int? = null, val currency: String? = null)

@Serializable
data class SpatialValidity(val zones: List<String>? = null)

@Serializable
data class TemporalValidity(val validFrom: String? = null, val validUntil: String? = null)

/** What TaxiLabelMapper reads its label texts from. */
interface TaxiLabelContext {
    val context: android.content.Context
}
