/*
 * Publishes a flyout state only when its flyout changes, and uses the view model's fallback state
 * in place of null.
 */
package de.talnolor.map.viewmodel

import talnolor.EventLiveData
import talnolor.FlyoutState

internal class MapStateLiveData(private val viewModel: MapViewModel) : EventLiveData<FlyoutState>() {
    override fun setValue(value: FlyoutState?) {
        val state = value ?: viewModel.fallbackState
        if (state?.flyout != this.value?.flyout) {
            super.setValue(state)
        }
    }
}
