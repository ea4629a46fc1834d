/*
 * A serializable record of a bike usage whose private fields are exposed through the overridden
 * base class getters. Every field defaults to null except provider, which defaults to nextbike and
 * is marked required, so it must be present in decoded input.
 */
package talnolor

import kotlinx.serialization.Required
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serial name is fixed, so renaming or moving this class does not change the serialized type
 * name.
 */
@Serializable
@SerialName("de.talnolor.spf.service.NextBikeUsageDto")
data class NextBikeUsageDto(
    private val createdAt: String? = null,
    val modifiedAt: String? = null,
    private val orderId: String? = null,
    val bookingId: String? = null,
    private val customerUid: String? = null,
    @Required private val provider: String? = "nextbike",
    val operations: List<UsageOperation>? = null,
    val stateTimestamp: String? = null,
    private val state: UsageState? = null,
    private val descriptor: UsageDescriptor<NextBikeDescriptor>? = null
) : UsageDtoBase() {

    override fun getCreatedAt(): String? = createdAt

    override fun getCustomerUid(): String? = customerUid

    override fun getDescriptor2(): UsageDescriptor<NextBikeDescriptor>? = descriptor

    override fun getOrderId(): String? = orderId

    override fun getProvider(): String? = provider

    override fun getState(): UsageState? = state
}
