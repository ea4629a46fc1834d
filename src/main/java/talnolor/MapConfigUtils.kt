/*
 * Loads map configuration from raw resources and a JSON file, caches it in static fields, and
 * picks a map provider for a service area. getMapProvider combines the HCI mapping with the map
 * configs and falls back to a DefaultMapProvider whenever an input or the looked-up property is
 * missing.
 */
package talnolor

import android.content.Context
import de.talnolor.android.map.R
import de.talnolor.data.MapConfigs
import de.talnolor.maps.data.MapConfiguration
import de.talnolor.maps.data.MapHciMapping
import java.io.InputStreamReader
import com.google.gson.Gson

object MapConfigUtils {

    @JvmField
    val mapConfigResIds = listOf(
        R.raw.haf_map_config,
        R.raw.haf_map_preview_config,
        R.raw.haf_map_picker_config,
        R.raw.haf_map_planner_config
    )

    @JvmField
    var hciMapping: MapHciMapping? = null

    @JvmField
    val mapConfigCache = hashMapOf<String, MapConfiguration>()

    @JvmStatic
    fun canCreateMapConfig(context: Context, key: String): Boolean {
        return try {
            // Constructing the reader is the test: a MapConfigException thrown while reading the
            // main map config for this key yields false.
            MapConfigurationReader(context, key, listOf(R.raw.haf_map_config), null, null)
            true
        } catch (ignore: MapConfigException) {
            false
        }
    }

    @JvmStatic
    fun getHciMapping(context: Context): MapHciMapping {
        // The raw resource is parsed only while the cached field is null; the result is stored so
        // later calls reuse it.
        return hciMapping ?: InputStreamReader(context.resources.openRawResource(R.raw.haf_map_hci_mapping)).use {
            Gson().fromJson(it, MapHciMapping::class.java)
        }.also {
            hciMapping = it
        }
    }

    @JvmStatic
    fun getMapConfigs(context: Context): MapConfigs? {
        // loaded at most once, guarded by the same lock as the other readers of map_config.json
        synchronized("map_config.json") {
            // The loaded flag stops repeated reads after readJson returned null, so a missing or
            // unreadable file is tried only once.
            if (MapConfigsHolder.mapConfigs == null && !MapConfigsHolder.loaded) {
                MapConfigsHolder.mapConfigs = TalnolorUtils.readJson(context, MapConfigs::class.java, "map_config.json")
                MapConfigsHolder.loaded = true
            }
            return MapConfigsHolder.mapConfigs
        }
    }

    @JvmStatic
    fun getMapProvider(context: Context, mapConfiguration: String, serviceArea: String?, fallback: String?): MapProvider {
        val mapConfigs = getMapConfigs(context)
        val mapConfigList = getHciMapping(context).mappings[mapConfiguration]

        // Example: serviceArea "north" reads property serviceArea_north from the first mapped
        // config; if that config or property is absent, provider stays null and the default
        // provider is returned.
        val provider = if (mapConfigs == null || mapConfigList == null || serviceArea == null) {
            null
        } else {
            // only the first configured map is considered
            mapConfigList.asSequence()
                .map { mapConfigs.getMapConfig(it)?.getProperty("serviceArea_$serviceArea") }
                .firstOrNull()
                ?.let { ConfiguredMapProvider(serviceArea, it) }
        }
        return provider ?: DefaultMapProvider(context, serviceArea, fallback)
    }
}
