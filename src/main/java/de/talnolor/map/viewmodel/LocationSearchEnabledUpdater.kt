/*
 * Turns location search on when the configuration enables it, or when search and location search
 * are both active, and writes the result through HciUtils.setState.
 */
package de.talnolor.map.viewmodel

import talnolor.HciUtils
import androidx.lifecycle.MediatorLiveData

internal class LocationSearchEnabledUpdater(
    private val state: MediatorLiveData<Boolean>,
    private val viewModel: MapViewModel
) : () -> Unit {
    override fun invoke() {
        val locationSearchEnabled = viewModel.mapConfigLiveData.value?.isLocationSearchEnabled
        val localSearchActive = locationSearchEnabled == true ||
            (viewModel.searchActive.value == true && viewModel.locationSearchActive.value == true)
        HciUtils.setState(state, localSearchActive)
    }
}
