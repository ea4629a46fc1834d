package talnolor

import android.content.Context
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

        /**
         * The line colours of the online configuration, loaded before a screen shows lines in them. The server
         * sends none with this app's configuration, so there are none to load.
         */
        suspend fun getOnlineColors(context: Context): Result<Map<String, Int>> = Result.success(emptyMap())
    }
}
