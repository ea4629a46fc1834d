package talnolor

import de.talnolor.ticketing.TicketEosConnector
import java.util.ServiceLoader

/**
 * Optional parts of the app (ticket shop SDKs) are found as services: an implementation named in
 * META-INF/services on the class path. The app itself ships none.
 */
object MapUtils {
    @JvmStatic
    fun <T> getService(type: Class<T>): T? = ServiceLoader.load(type, type.classLoader).firstOrNull()

    /** Feature 3 is the EOS ticket shop, 2 the Bytemark one; each is on when its connector is found. */
    @JvmStatic
    fun isEnabled(feature: Int): Boolean = when (feature) {
        2 -> getService(BytemarkConnector::class.java) != null
        3 -> getService(TicketEosConnector::class.java) != null
        else -> false
    }

    /** The map provider of [serviceArea] in map configuration [mapConfiguration], see MapConfigUtils.getMapProvider. */
    @JvmStatic
    fun getServiceAreaProvider(context: android.content.Context, mapConfiguration: String, serviceArea: String?, fallback: String?): MapProvider =
        MapConfigUtils.getMapProvider(context, mapConfiguration, serviceArea, fallback)

    /**
     * The station screen of [location] on the selected tab of [tabState]: INFO its info screen (lines, map,
     * tariffs), DEPARTURE / ARRIVAL its board from now on. [request] (a board request to start from) is not used.
     */
    @JvmStatic
    fun createScreen(tabState: StationTabState, location: de.talnolor.data.Location, request: Any?): BaseFragment = when (tabState.selectedTab) {
        StationTab.INFO -> LocationInfoScreen().also { it.location = location; it.title = location.name }
        else -> ScreenFactory.createStationTableScreen(null, StationTableRequestParams(location, null, false).apply {
            departureMode = tabState.selectedTab != StationTab.ARRIVAL
        }, false, false)
    }

    /** A bundle holding each key with its value. */
    @JvmStatic
    fun bundleOf(vararg values: Pair<String, Any?>): android.os.Bundle = androidx.core.os.bundleOf(*values)

    @JvmStatic
    fun <T> toArrayList(items: Collection<T>): ArrayList<T> = ArrayList(items)

    /** The value a location's content style gives for [key] (e.g. CHARGE_LEVEL); none without it. */
    @JvmStatic
    fun getContentValue(location: de.talnolor.data.Location, key: String?): String? = location.contentStyle?.properties?.get(key)
}
