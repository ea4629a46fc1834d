/*
 * Returns the map configuration for the view model's key, reusing the shared cache entry when
 * there is one and otherwise building one from the application context and resource mappings.
 */
package de.talnolor.map.viewmodel

import android.app.Application
import de.talnolor.maps.data.MapConfiguration
import talnolor.TalnolorMapConfiguration
import talnolor.MapConfigUtils

internal class MapConfigurationLoader(private val viewModel: MapViewModel) {
    fun load(): MapConfiguration {
        val context = viewModel.getApplication<Application>().applicationContext
        val mapConfigKey = viewModel.mapConfigKey
        val cache = MapConfigUtils.mapConfigCache

        // A cache miss builds the configuration and stores it, so later loads with the same key
        // return that same instance and the mapping lookups run only once per key.
        return cache[mapConfigKey] ?: TalnolorMapConfiguration(
            navigationContext = context,
            mapKey = mapConfigKey,
            configResourceIds = MapConfigUtils.mapConfigResIds,
            defaultConfigurationMapping = MapConfigUtils.getMapConfigs(context),
            iconMapping = MapConfigUtils.getHciMapping(context)
        ).also {
            cache[mapConfigKey] = it
        }
    }
}
