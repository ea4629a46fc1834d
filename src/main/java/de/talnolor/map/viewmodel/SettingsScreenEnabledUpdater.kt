/*
 * Enables the settings screen only while search is active and the configuration allows it, writing
 * the result through HciUtils.setState, so a missing configuration or inactive search gives false.
 */
package de.talnolor.map.viewmodel

import talnolor.HciUtils
import androidx.lifecycle.MediatorLiveData

internal class SettingsScreenEnabledUpdater(
    private val state: MediatorLiveData<Boolean>,
    private val viewModel: MapViewModel
) : () -> Unit {
    override fun invoke() {
        val settingsEnabled = if (viewModel.searchActive.value == true) {
            viewModel.mapConfigLiveData.value?.isSettingsScreenEnabled == true
        } else {
            false
        }
        HciUtils.setState(state, settingsEnabled)
    }
}
