/*
 * Holds a named network map group and its changeable description.
 */
package talnolor

data class ServerInfoNetworkMapGroup(
    val name: String?,
    var description: String?
)
