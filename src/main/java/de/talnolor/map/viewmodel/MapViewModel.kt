package de.talnolor.map.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import de.talnolor.maps.data.MapConfiguration
import talnolor.ConnectionsState
import talnolor.EventLiveData

/**
 * The state of one map screen. Its configuration is loaded by name ([mapConfigKey]: default,
 * picker, preview, mobilitymap ...) from the raw map configs.
 */
class MapViewModel(application: Application, val mapConfigKey: String) : AndroidViewModel(application) {
    val mapConfigLiveData: MutableLiveData<MapConfiguration> = EventLiveData(MapConfigurationLoader(this).load())

    /** The live map settings; a new value is saved when the configuration asks for it. */
    val liveMapSettings = LiveMapSettingsSaver(this)

    /** The mobility map quick selection; saved like [liveMapSettings]. */
    val quickSelection = MobilityMapSettingsSaver(this)

    /** Whether the live map button is shown, from the configuration. */
    val livemapButtonVisible = ConnectionsState<Boolean>().apply {
        addSource(mapConfigLiveData) { LivemapButtonVisibilityUpdater(this).invoke(it) }
    }
}
