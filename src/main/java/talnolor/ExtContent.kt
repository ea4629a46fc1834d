package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** External content under the names the location and content code use. */
typealias LocationContent = ExtContent
typealias ExternalContent = ExtContent

/**
 * Content from an outside provider attached to a message or location (a web page, a booking
 * offer ...): its texts, icon resource name and provider.
 */
@Serializable
@SerialName("de.talnolor.data.ExtContent")
class ExtContent(
    val text: String? = null,
    val textShort: String? = null,
    val icon: String? = null,
    val provider: String? = null,
    val providerName: String? = null
)
