/*
 * Works out whether the live-map button is enabled for each new map selection and writes the
 * result into the shared mediator state.
 */
package de.talnolor.map.viewmodel

import talnolor.MapSelection
import androidx.lifecycle.MediatorLiveData

internal class LivemapButtonEnabledUpdater(
    private val state: MediatorLiveData<Boolean>,
    private val viewModel: MapViewModel
) : (MapSelection) -> Unit {
    override fun invoke(mapSelection: MapSelection) {
        val mapConfiguration = viewModel.mapConfigLiveData.value
        val liveMapConfiguration = mapConfiguration?.liveMapConfiguration

        // The button is enabled only if the configuration shows it and either filter is off, or
        // the selection has a start connection or end journey, and with both filters on and an
        // empty selection it stays disabled.
        val liveMapEnabled = if (mapConfiguration != null && liveMapConfiguration != null) {
            liveMapConfiguration.run {
                livemapButton && (
                    !connectionFilter || !journeyFilter ||
                        mapSelection.startConnection != null || mapSelection.endJourney != null
                    )
            }
        } else {
            false
        }

        state.value = liveMapEnabled
    }
}
