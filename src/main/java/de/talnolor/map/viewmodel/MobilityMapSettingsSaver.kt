/*
 * Saves each non-null quick-selection state to the mobility map preferences when the configuration
 * asks for persistent settings, then publishes the value whether or not it was saved.
 */
package de.talnolor.map.viewmodel

import de.talnolor.maps.pojo.QuickSelectionGroup
import talnolor.EventLiveData
import talnolor.QuickSelectionState
import talnolor.openPreferences

class MobilityMapSettingsSaver(private val viewModel: MapViewModel) : EventLiveData<QuickSelectionState?>() {
    override fun setValue(value: QuickSelectionState?) {
        val mapConfiguration = viewModel.mapConfigLiveData.value
        if (mapConfiguration?.saveSettingsPersistent == true) {
            val currentConfiguration = viewModel.mapConfigLiveData.value
            value?.run {
                currentConfiguration.openPreferences("mobilitymapsettings").apply {
                    // Each item is stored as id#enabled, using the layer id before the settings id
                    // and dropping items with neither, so an enabled item with layer id "x" is
                    // stored as "x#true".
                    put("featurelist", groups.flatMap(QuickSelectionGroup::getQuickSelectionItem)
                            .mapNotNull { item ->
                                val id = item.layerRef?.id ?: item.settingsRef?.id
                                id?.let { "$it#${item.isEnabled}" }
                            }
                            .joinToString(","))

                    // Group enabled values are joined in list order without ids, so their position
                    // is the only link back to a group.
                    put("group_state", groups
                            .map(QuickSelectionGroup::getEnabled)
                            .joinToString(","))

                    put("currentmode", currentMode.id)
                    put("walk_circles_enabled", walkCirclesEnabled.toString())
                }
            }
        }
        super.setValue(value)
    }
}
