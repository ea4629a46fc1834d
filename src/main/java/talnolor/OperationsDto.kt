/*
 * Serializable holder for an optional list of usage operations.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.spf.service.OperationsDto")
data class OperationsDto(
    val operations: List<UsageOperation>? = null,
)
