package de.talnolor.map.viewmodel

import de.talnolor.maps.data.MapConfiguration
import talnolor.ConnectionsState

internal class LivemapButtonVisibilityUpdater(
    private val state: ConnectionsState<Boolean>
) : (MapConfiguration) -> Unit {
    override fun invoke(mapConfiguration: MapConfiguration) {
        val liveMapEnabled = mapConfiguration.liveMapConfiguration?.run {
            // Shown when the button is configured, unless both filters are set, and hidden without
            // a live map configuration.
            livemapButton && (!connectionFilter || !journeyFilter)
        } ?: false

        state.value = liveMapEnabled
    }
}
