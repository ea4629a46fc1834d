package talnolor

import de.talnolor.data.request.connection.groups.ConnectionGroupConfiguration

/**
 * The configuration the app gets from its server while running. Only the connection groups are
 * read here; until the server sends some there are none and the overview shows one list.
 */
class OnlineConfigHolder {
    /** The overview's top groups. */
    class GroupConfigurations(val groups: List<ConnectionGroupConfiguration>)

    private val groupConfigurations = GroupConfigurations(emptyList())

    fun getGroupConfigurations() = groupConfigurations

    companion object {
        @JvmStatic
        val instance = OnlineConfigHolder()
    }
}
