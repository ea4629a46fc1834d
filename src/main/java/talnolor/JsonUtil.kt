package talnolor

import com.google.gson.JsonObject
import de.talnolor.data.GeoPoint
import de.talnolor.hci.model.HCICommon
import de.talnolor.hci.model.HCIPolylineGroup
import java.util.zip.GZIPInputStream

/** Helpers for the model's Gson trees. */
object JsonUtil {
    /**
     * Whether live map vehicles may be put on a map of [config] in [activity] (screen [tag]): the
     * configuration has a live map and the activity is not finishing.
     */
    @JvmStatic
    fun shouldHideLiveMap(activity: android.app.Activity, config: de.talnolor.maps.data.MapConfiguration?, tag: String?): Boolean =
        config?.liveMapConfiguration != null && !activity.isFinishing

    /** The points of the group's polylines (the answer's polyL, encoded y/x), joined in order. */
    @JvmStatic
    fun toGeoPoints(group: HCIPolylineGroup, common: HCICommon): List<GeoPoint> =
        group.polyXL.flatMap { CollectionUtils.decodePolyline(common.polyL[it].crdEncYX) }

    @JvmStatic
    fun getFragmentKey(fragment: androidx.fragment.app.Fragment): String = TalnolorUtils.getFragmentKey(fragment)

    @JvmStatic
    fun createScopedViewModelProvider(activity: androidx.fragment.app.FragmentActivity, fragment: androidx.fragment.app.Fragment, scopeName: String) =
        TalnolorUtils.createScopedViewModelProvider(activity, fragment, scopeName)

    @JvmStatic
    fun getViewModelProvider(activity: androidx.fragment.app.FragmentActivity, fragment: androidx.fragment.app.Fragment, scopeName: String) =
        TalnolorUtils.createScopedViewModelProvider(activity, fragment, scopeName)

    /**
     * Sets up [fragment] (a LocationSearchFragment) with [config]; the chosen location goes to the
     * result listener of [resultKey] (with [requestCode], 0 when null).
     */
    @JvmStatic
    fun setupLocationSearch(fragment: androidx.fragment.app.Fragment, config: LocationSearchConfiguration, resultKey: String, requestCode: Int?) =
        TalnolorUtils.setLocationSearchArguments(fragment, config, resultKey, requestCode ?: 0)

    /** The screen navigation of the activity showing [fragment]. */
    @JvmStatic
    fun getNavigator(fragment: androidx.fragment.app.Fragment): TalnolorViewNavigation = TalnolorUtils.getNavigationHost(fragment)

    /** The [Navigation] of the activity showing [fragment]. */
    @JvmStatic
    fun getNavigation(fragment: androidx.fragment.app.Fragment): Navigation = Navigation.of(fragment)

    @JvmStatic
    fun getNavigationHost(fragment: androidx.fragment.app.Fragment): NavigationMenuDelegate = TalnolorUtils.getNavigationHost(fragment)

    /** The string value of [key]; throws when the key is missing or not a string. */
    @JvmStatic
    fun getStringProperty(obj: JsonObject, key: String): String =
        obj.get(key)?.takeIf { it.isJsonPrimitive }?.asString ?: throw IllegalArgumentException("no string '$key'")

    /** The bytes unpacked from gzip (the cloud's compressed answers). */
    @JvmStatic
    fun gunzip(data: ByteArray): ByteArray = GZIPInputStream(data.inputStream()).use { it.readBytes() }

    /** Epoch milliseconds of an ISO 8601 date-time with offset; null when it does not parse. */
    @JvmStatic
    fun parseIsoDateToMillis(s: String): Long? =
        try { java.time.OffsetDateTime.parse(s).toInstant().toEpochMilli() } catch (e: java.time.format.DateTimeParseException) { null }
}
