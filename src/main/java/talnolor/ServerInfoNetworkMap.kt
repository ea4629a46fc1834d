/*
 * Serializable record of network map metadata. Every field is nullable and defaults to null, so
 * absent keys decode to null.
 */
package talnolor

import kotlinx.serialization.Serializable

@Serializable
data class ServerInfoNetworkMap(
    var pdfUri: String? = null,
    var group: String? = null,
    var tags: List<String>? = null,
    var thumbnailUri: String? = null,
    var uri: String? = null,
    var zipUri: String? = null,
    var creator: String? = null,
    var hash: String? = null,
    var name: String? = null,
    var validFrom: String? = null,
    var zipSize: String? =null,
    var id: String? = null,
)
