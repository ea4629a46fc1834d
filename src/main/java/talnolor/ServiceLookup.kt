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

    /** The map provider of [serviceArea] in map configuration [mapConfiguration], see MapConfigUtils.getMapProvider. */
    @JvmStatic
    fun getServiceAreaProvider(context: android.content.Context, mapConfiguration: String, serviceArea: String?, fallback: String?): MapProvider =
        MapConfigUtils.getMapProvider(context, mapConfiguration, serviceArea, fallback)

}
