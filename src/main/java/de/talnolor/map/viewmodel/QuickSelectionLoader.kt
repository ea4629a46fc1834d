package de.talnolor.map.viewmodel

import com.google.gson.Gson
import de.talnolor.maps.pojo.QuickSelectionGroup
import talnolor.QuickSelectionMode
import talnolor.QuickSelectionState
import talnolor.openPreferences

/**
 * The mobility map's quick selection at start: the groups of the map configuration's mobility map part,
 * with what [MobilityMapSettingsSaver] saved read back when the configuration keeps its settings.
 */
internal class QuickSelectionLoader(private val viewModel: MapViewModel) {
    /** Null when the configuration has no quick selection groups. */
    fun load(): QuickSelectionState? {
        val configuration = viewModel.mapConfigLiveData.value ?: return null
        val json = configuration.mobilityMapConfiguration?.quickSelection ?: return null
        // Read anew for each map, so toggling a group never changes the cached configuration.
        val groups = Gson().fromJson(json, Array<QuickSelectionGroup>::class.java).toList()
        if (!configuration.saveSettingsPersistent) return QuickSelectionState(groups, QuickSelectionMode(DEFAULT_MODE))
        val store = configuration.openPreferences("mobilitymapsettings")
        // featurelist: "id#enabled" per item, by its layer or settings id.
        val features = store["featurelist"].orEmpty().split(",").map { it.split("#") }.filter { it.size == 2 }
            .associate { (id, enabled) -> id to enabled.toBoolean() }
        groups.flatMap(QuickSelectionGroup::getQuickSelectionItem).forEach { item ->
            (item.layerRef?.id ?: item.settingsRef?.id)?.let(features::get)?.let { item.isEnabled = it }
        }
        // group_state: one flag per group, matched by position.
        store["group_state"]?.split(",")?.zip(groups)?.forEach { (enabled, group) -> group.enabled = enabled.toBoolean() }
        return QuickSelectionState(groups, QuickSelectionMode(store["currentmode"] ?: DEFAULT_MODE),
            store["walk_circles_enabled"].toBoolean())
    }

    companion object {
        /** The mode while none is saved. */
        const val DEFAULT_MODE = "default"
    }
}
