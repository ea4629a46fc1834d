/*
 * Publishes a content state only when it differs from the current one, and when the state is
 * cleared to null it first sets the view model's content visibility to true.
 */
package de.talnolor.map.viewmodel

import talnolor.ContentState
import talnolor.EventLiveData

internal class ContentVisibilityLiveData(private val viewModel: MapViewModel) : EventLiveData<ContentState>() {
    override fun setValue(value: ContentState?) {
        if (value != this.value) {
            if (value == null) {
                viewModel.contentVisibility.value = true
            }
            super.setValue(value)
        }
    }
}
