/*
 * Sets live-map button visibility from a new configuration: it is shown when the button flag is
 * set and not both filters are on, and no live-map configuration hides it.
 */
package de.talnolor.map.viewmodel

import de.talnolor.maps.data.MapConfiguration
import androidx.lifecycle.MediatorLiveData

internal class LivemapButtonVisibilityUpdater(
    private val state: MediatorLiveData<Boolean>
) : (MapConfiguration) -> Unit {
    override fun invoke(mapConfiguration: MapConfiguration) {
        val liveMapEnabled = mapConfiguration.liveMapConfiguration?.run {
            livemapButton && (!connectionFilter || !journeyFilter)
        } ?: false

        state.value = liveMapEnabled
    }
}
