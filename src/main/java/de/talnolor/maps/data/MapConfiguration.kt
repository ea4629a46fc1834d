package de.talnolor.maps.data

import com.google.gson.Gson
import com.google.gson.JsonObject

/**
 * One named map configuration: a JSON object of a raw map config file (haf_map_config ...), keyed
 * by the configuration name. Absent flags read as false, absent sections as null.
 */
open class MapConfiguration(json: JsonObject) {
    val name: String = json.get("name")?.asString ?: ""
    /** Whether the map's live map and mobility map settings are kept in preferences. */
    val saveSettingsPersistent: Boolean = json.flag("saveSettingsPersistent")
    val isLocationSearchEnabled: Boolean = json.flag("locationSearchEnabled")
    val isSettingsScreenEnabled: Boolean = json.flag("settingsScreenEnabled")
    val isQuickWalkButtonEnabled: Boolean = json.flag("quickWalkButtonEnabled")
    val isBookTaxiEnabled: Boolean = json.flag("bookTaxiEnabled")
    val liveMapConfiguration: LiveMapConfiguration? = json.section("liveMapConfiguration")
    val mobilityMapConfiguration: MobilityMapConfiguration? = json.section("mobilityMapConfiguration")
    val reachability: ReachabilityConfiguration? = json.section("reachability")
    /** Whether the map offers its layer switcher (the map layers to choose from). */
    val isMaterialSwitcherEnabled: Boolean = json.flag("materialSwitcherEnabled")
    /** The network layer the map can show over its base map; null when it has none. */
    val networkLayer: JsonObject? = json.getAsJsonObject("networkLayer")

    private fun JsonObject.flag(key: String) = get(key)?.asBoolean ?: false

    private inline fun <reified T> JsonObject.section(key: String): T? =
        getAsJsonObject(key)?.let { Gson().fromJson(it, T::class.java) }
}

/** The live map part of a map configuration. */
class LiveMapConfiguration(
    val livemapButton: Boolean = false,
    val connectionFilter: Boolean = false,
    val journeyFilter: Boolean = false,
    val stationFilter: Boolean = false,
    val stationFilterAsButton: Boolean = false,
    /** The vehicle flyout: its previous and next stop, the route shown at once, no route details button. */
    val stationInfos: Boolean = false,
    val autoShowRoute: Boolean = false,
    val hideRouteDetailsButton: Boolean = false
)

/**
 * The mobility map part of a map configuration; [quickSelection] holds its quick selection groups
 * (QuickSelectionGroup: items, each referring to a layer by layerRef or a setting by settingsRef).
 */
class MobilityMapConfiguration(
    val enabled: Boolean = false,
    val hideFlyoutStationtable: Boolean = false,
    val quickSelection: com.google.gson.JsonArray? = null
)

/** Reachability circles: the longest walk in minutes. */
class ReachabilityConfiguration(val maxDuration: Int = 0)

/** Map configuration name -> ids of map configs in map_config.json (only the first id is used). */
class MapHciMapping(val mappings: Map<String, List<String>> = emptyMap())
