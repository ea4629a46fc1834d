package talnolor

import android.content.Context
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import de.talnolor.data.MapConfigs
import de.talnolor.maps.data.MapHciMapping
import java.io.InputStreamReader

/** Thrown when no map config resource holds the requested configuration. */
class MapConfigException(message: String) : Exception(message)

/**
 * Finds the configuration [key] in the raw map config resources, the first resource holding it
 * wins. The map configs and the HCI mapping are taken along for the configuration built from it.
 */
class MapConfigurationReader(
    context: Context,
    key: String,
    configResourceIds: List<Int>,
    val mapConfigs: MapConfigs?,
    val hciMapping: MapHciMapping?
) {
    val json: JsonObject = configResourceIds.asSequence()
        .map { id -> InputStreamReader(context.resources.openRawResource(id)).use { JsonParser.parseReader(it).asJsonObject } }
        .firstNotNullOfOrNull { it.getAsJsonObject(key) }
        ?: throw MapConfigException("no map configuration $key")
}

/** The app's map configuration, read by [MapConfigurationReader]. */
class TalnolorMapConfiguration(
    navigationContext: Context,
    mapKey: String,
    configResourceIds: List<Int>,
    defaultConfigurationMapping: MapConfigs?,
    iconMapping: MapHciMapping?
) : de.talnolor.maps.data.MapConfiguration(
    MapConfigurationReader(navigationContext, mapKey, configResourceIds, defaultConfigurationMapping, iconMapping).json
)

/** Caches map_config.json for [MapConfigUtils.getMapConfigs]. */
object MapConfigsHolder {
    @JvmField
    var mapConfigs: MapConfigs? = null

    @JvmField
    var loaded = false
}

/**
 * The map of a service area: [provider] is the tile address template ({z}, {x}, {y}) of its layer,
 * or null for none.
 */
interface MapProvider {
    val provider: String?

    /** Adds the service area's layer to the map of [viewModel], unless it is there already. */
    fun attach(viewModel: de.talnolor.map.viewmodel.MapViewModel) {
        val template = provider ?: return
        if (viewModel.getMapLayers().any { it.getID() == "servicearea:$template" }) return
        val layer = object : de.talnolor.maps.TileUrlProvider {
            override fun getID() = "servicearea:$template"
            override fun getTileUrl(x: Int, y: Int, zoom: Int) =
                java.net.URL(AppConfig2.local(template).replace("{z}", "$zoom").replace("{x}", "$x").replace("{y}", "$y"))
            override fun getOfflineUrl(): String? = null
            override fun getAlpha() = 1f
            override fun getZIndex() = 0f
            override fun getTileWidth() = 256
        }
        viewModel.mapLayers.value = viewModel.mapLayers.value.orEmpty() + layer
    }

    /** Takes the service area's layer off the map of [viewModel]. */
    fun detach(viewModel: de.talnolor.map.viewmodel.MapViewModel) {
        val template = provider ?: return
        if (viewModel.getMapLayers().none { it.getID() == "servicearea:$template" }) return
        viewModel.mapLayers.value = viewModel.getMapLayers().filter { it.getID() != "servicearea:$template" }
    }
}

/** The provider named by the map config property of the service area. */
class ConfiguredMapProvider(val serviceArea: String, override val provider: String) : MapProvider

/** Used when no map config names a provider: the fallback. */
class DefaultMapProvider(context: Context, val serviceArea: String?, override val provider: String?) : MapProvider

/**
 * The settings store of a map configuration (livemapsettings_<name>, mobilitymapsettings).
 */
fun de.talnolor.maps.data.MapConfiguration?.openPreferences(name: String): KeyValueStore = HciUtils.getStorage(name)
